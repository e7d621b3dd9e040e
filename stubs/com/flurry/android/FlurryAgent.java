// Stand-in for Flurry Analytics' com.flurry.android.FlurryAgent: every call only logs.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * The builder keeps none of its settings, and build() starts no session or upload; it only logs
 * the key.
 */
public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static class Builder {
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean capture) {
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            return this;
        }

        public Builder withLogLevel(int level) {
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.d(TAG, "init " + apiKey);
        }
    }

    public static void logEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    public static void logEvent(String event, boolean timed) {
        Log.d(TAG, "event " + event + (timed ? " started" : ""));
    }

    public static void endTimedEvent(String event) {
        Log.d(TAG, "event " + event + " ended");
    }

    public static void onStartSession(Context context) {
        Log.d(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end");
    }
}
