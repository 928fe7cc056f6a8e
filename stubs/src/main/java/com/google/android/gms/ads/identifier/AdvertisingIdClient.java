/*
 * Stand-in for Google Play services' AdvertisingIdClient (not the real library): gives this
 * install's advertising id, made once and kept in SharedPreferences ("adid_stub", key "adid").
 * Like the real one it blocks, so it refuses the main thread with IllegalStateException.
 * Logs with tag "AdIdStub": "getAdvertisingIdInfo <id>".
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException,
            IllegalStateException, GooglePlayServicesNotAvailableException,
            GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        String id;
        synchronized (AdvertisingIdClient.class) {
            SharedPreferences prefs = context.getSharedPreferences("adid_stub", Context.MODE_PRIVATE);
            id = prefs.getString("adid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("adid", id).commit();
            }
        }
        Log.i("AdIdStub", "getAdvertisingIdInfo " + id);
        return new Info(id);
    }
}
