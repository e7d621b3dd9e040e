/*
 * Starts Flurry analytics and the Audience Network ad SDK once, in the application's onCreate.
 * Activities reach it through getApplication() and use its thin wrappers for plain Flurry events
 * and for timed events that are opened and closed by name.
 */
package com.wrapper;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;
import com.flurry.android.FlurryAgent;

public class UtilApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        setupFlurryEvents();
        setupFacebookAds();
    }

    private void setupFacebookAds() {
        AudienceNetworkAds.initialize(this);
    }

    private void setupFlurryEvents() {
        new FlurryAgent.Builder()

                .withLogEnabled(true)

                .withCaptureUncaughtExceptions(true)

                .withContinueSessionMillis(10)

                .withLogEnabled(true)

                .withLogLevel(Log.VERBOSE)

                .build(this, "FLURRY_API_KEY");
    }


    public void logEvent(Activity activity, String event) {
        FlurryAgent.logEvent(event);

    }

    public void logStartEventSession(String event) {

        // Passing true makes this a timed event, which stays open until endTimedEvent is called
        // with the same name.
        FlurryAgent.logEvent(event, true);

    }

    public void logStopEventSession(String event) {

        FlurryAgent.endTimedEvent(event);

    }
}
