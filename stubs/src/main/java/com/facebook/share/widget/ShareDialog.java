/*
 * Stand-in for the Facebook SDK's ShareDialog (not the real SDK): canShow checks the content (a link
 * needs a content URL; photos need at least one photo, each with a bitmap). show starts an Activity
 * for result, Intent action ACTION_SHARE "com.facebook.stub.SHARE", request code REQUEST_CODE 64257,
 * extras "content_url" (String) and "quote" (String) for a link, "photos" (ArrayList<Bitmap>,
 * Parcelable) for photos; content it cannot show goes to onError at once. The result reaches the
 * callback registered with registerCallback through CallbackManager.onActivityResult:
 *   String extra "error" -> onError(FacebookException); RESULT_CANCELED or no Intent -> onCancel;
 *   RESULT_OK with an Intent -> onSuccess(Sharer.Result) with the optional String extra "post_id".
 * Logs with tag "FacebookStub".
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.stub.SHARE";
    public static final int REQUEST_CODE = 64257;
    public static final String EXTRA_CONTENT_URL = "content_url";
    public static final String EXTRA_QUOTE = "quote";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_ERROR = "error";

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, this::onShareResult);
    }

    public boolean canShow(ShareLinkContent content) {
        return content != null && content.getContentUrl() != null;
    }

    public boolean canShow(SharePhotoContent content) {
        if (content == null || content.getPhotos().isEmpty()) {
            return false;
        }
        for (SharePhoto photo : content.getPhotos()) {
            if (photo.getBitmap() == null) {
                return false;
            }
        }
        return true;
    }

    public void show(ShareLinkContent content) {
        if (!canShow(content)) {
            refuse("link content has no URL");
            return;
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra(EXTRA_CONTENT_URL, content.getContentUrl().toString());
        intent.putExtra(EXTRA_QUOTE, content.getQuote());
        Log.d(FacebookSdk.TAG, "share link " + content.getContentUrl() + " quote=" + content.getQuote());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void show(SharePhotoContent content) {
        if (!canShow(content)) {
            refuse("photo content has no bitmap");
            return;
        }
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (SharePhoto photo : content.getPhotos()) {
            bitmaps.add(photo.getBitmap());
        }
        Intent intent = new Intent(ACTION_SHARE);
        intent.putParcelableArrayListExtra(EXTRA_PHOTOS, bitmaps);
        Log.d(FacebookSdk.TAG, "share " + bitmaps.size() + " photo(s)");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void refuse(String message) {
        Log.d(FacebookSdk.TAG, "share refused: " + message);
        if (callback != null) {
            callback.onError(new FacebookException(message));
        }
    }

    private void onShareResult(int resultCode, Intent data) {
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (callback == null) {
            return;
        }
        if (error != null) {
            Log.d(FacebookSdk.TAG, "share error: " + error);
            callback.onError(new FacebookException(error));
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            Log.d(FacebookSdk.TAG, "share cancelled");
            callback.onCancel();
        } else {
            String postId = data.getStringExtra(EXTRA_POST_ID);
            Log.d(FacebookSdk.TAG, "share success postId=" + postId);
            callback.onSuccess(new Sharer.Result(postId));
        }
    }
}
