// Stand-in for Facebook Audience Network's com.facebook.ads.AudienceNetworkAds: only logs.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.d("AudienceNetwork", "initialize");
    }
}
