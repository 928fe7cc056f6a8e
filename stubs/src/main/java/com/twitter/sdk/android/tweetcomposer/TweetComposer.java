/*
 * Stand-in for the Twitter Kit's TweetComposer (not the real SDK): Builder(context).text(..).url(..)
 * .show() starts an Intent.ACTION_SEND ("text/plain") whose Intent.EXTRA_TEXT is the text, a space
 * and the URL (only the one that is set when the other is missing). It is not started for result.
 * Logs with tag "TwitterStub".
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.twitter.sdk.android.core.Twitter;

import java.net.URL;

public class TweetComposer {
    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public void show() {
            StringBuilder tweet = new StringBuilder(text == null ? "" : text);
            if (url != null) {
                tweet.append(tweet.length() == 0 ? "" : " ").append(url);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, tweet.toString());
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Log.d(Twitter.TAG, "tweet " + tweet);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(Twitter.TAG, "no app to send the tweet: " + e.getMessage());
            }
        }
    }
}
