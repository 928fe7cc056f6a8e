/*
 * Checks the Facebook image and link shares and the Twitter share as the game starts them through
 * callExtMethod. finishShare answers the share screen the SDK started, so a test must call it once
 * for each Facebook share.
 */
package com.fy.mike_fusion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ShareTest extends FusionTestBase {

    /** The person finishes (or cancels) the Facebook share screen the SDK opened. */
    private Intent finishShare(int resultCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.stub.SHARE", started.intent.getAction());
        // RESULT_OK comes back with an empty Intent and a cancel with no data, like a screen
        // closed without sending anything.
        shadowOf(activity).receiveResult(started.intent, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
        settle();
        // The started Intent is returned so the caller can check the photos, URL and quote the SDK
        // put in it.
        return started.intent;
    }

    @Test
    public void facebookSharesReportTheirSourceAndACancelSendsNothing() throws Exception {
        start();
        File png = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4x4 PNG written to the app's files folder gives SHARE_IMAGE_2_FACEBOOK a real
            // image file path.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.callExtMethod("SHARE_IMAGE_2_FACEBOOK", "[\"" + png.getPath() + "\"]");
        assertEquals(1, finishShare(Activity.RESULT_OK).getParcelableArrayListExtra("photos").size());
        JSONObject result = lastUnity("OnVoidMethodCallback");
        assertEquals("SHARE_IMAGE_2_FACEBOOK", result.getString("methodName"));
        assertEquals("true", result.getString("state"));

        activity.callExtMethod("SHARE_LINK_2_FACEBOOK", "[\"https://mike.example/s\",\"Join me\"]");
        finishShare(Activity.RESULT_CANCELED);
        // The count stays at 1, the image share's callback, because a cancelled link share sends
        // no OnVoidMethodCallback.
        assertEquals(1, unity("OnVoidMethodCallback").size());

        activity.callExtMethod("SHARE_LINK_2_FACEBOOK", "[\"https://mike.example/s\",\"Join me\"]");
        Intent shown = finishShare(Activity.RESULT_OK);
        assertEquals("https://mike.example/s", shown.getStringExtra("content_url"));
        assertEquals("Join me", shown.getStringExtra("quote"));
        result = lastUnity("OnVoidMethodCallback");
        assertEquals("SHARE_LINK_2_FACEBOOK", result.getString("methodName"));
        assertEquals("true", result.getString("state"));
    }

    @Test
    public void twitterShareOpensTheTweetComposerWithTextAndUrl() {
        start();
        activity.callExtMethod("SHARE_2_TWITTER", "[\"https://mike.example/t\",\"Play with me\"]");
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("Play with me https://mike.example/t", tweet.getStringExtra(Intent.EXTRA_TEXT));
    }
}
