// Stand-in for Facebook Audience Network's com.facebook.ads.AdSettings: only logs.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
        Log.d("AudienceNetwork", "test device " + deviceHash);
    }
}
