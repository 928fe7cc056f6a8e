/*
 * Stand-in for the consent manager SDK (not the real SDK): keeps the person's consent per
 * ConsentType in SharedPreferences "cmp_stub_consent" (key = type name, value = status name).
 * reset() clears it. openConsentLayer shows the consent layer as an AlertDialog that the person
 * answers: one check box per ConsentType (unchecked), "Accept all" (positive button), "Reject all"
 * (negative) or "Save choices" (neutral: the checked purposes GRANTED, the others DENIED). The
 * layer cannot be dismissed without an answer. The answer is stored and handed to the listener
 * with all four types. Logs with tag "CmpStub".
 */
package net.consentmanager.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentStatus;
import net.consentmanager.sdk.consentlayer.model.valueObjects.ConsentType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public final class CmpManager {

    private static final String TAG = "CmpStub";
    private static CmpManager instance;

    /** Called once with the person's answer for every ConsentType. */
    public interface OnConsentListener {
        void onConsent(Map<ConsentType, ConsentStatus> consent);
    }

    private final SharedPreferences store;

    private CmpManager(Context context) {
        store = context.getApplicationContext().getSharedPreferences("cmp_stub_consent", Context.MODE_PRIVATE);
    }

    public static synchronized CmpManager getInstance(Context context) {
        if (instance == null) {
            instance = new CmpManager(context);
        }
        return instance;
    }

    public void reset() {
        store.edit().clear().apply();
        Log.i(TAG, "reset");
    }

    public void openConsentLayer(Activity activity, OnConsentListener listener) {
        ConsentType[] types = ConsentType.values();
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].name();
        }
        boolean[] checked = new boolean[types.length];
        new AlertDialog.Builder(activity)
                .setTitle("Privacy settings")
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("Accept all", (dialog, which) -> answer(all(true), listener))
                .setNegativeButton("Reject all", (dialog, which) -> answer(all(false), listener))
                .setNeutralButton("Save choices", (dialog, which) -> answer(checked, listener))
                .setCancelable(false)
                .show();
        Log.i(TAG, "openConsentLayer");
    }

    private static boolean[] all(boolean granted) {
        boolean[] values = new boolean[ConsentType.values().length];
        Arrays.fill(values, granted);
        return values;
    }

    private void answer(boolean[] granted, OnConsentListener listener) {
        Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
        SharedPreferences.Editor editor = store.edit();
        for (ConsentType type : ConsentType.values()) {
            ConsentStatus status = granted[type.ordinal()] ? ConsentStatus.GRANTED : ConsentStatus.DENIED;
            consent.put(type, status);
            editor.putString(type.name(), status.name());
        }
        editor.apply();
        Log.i(TAG, "consent " + consent);
        listener.onConsent(consent);
    }
}
