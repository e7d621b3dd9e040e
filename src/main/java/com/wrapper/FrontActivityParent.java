/*
 * An entry activity that registers a test device for Facebook ads, starts a Flurry session and
 * begins loading native, icon-group, icon and both interstitial ads, all before calling
 * PromoActivity's onCreate.
 */
package com.wrapper;

import android.os.Bundle;

import com.valtelor.cut.paste.photo.R;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdLayout;
import com.flurry.android.FlurryAgent;

public class FrontActivityParent extends PromoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdSettings.addTestDevice("2ab5e422-1d1e-49bc-9ba0-ff6ac5a5bc2f");
        FlurryAgent.onStartSession(this);
        nativeAdContainer = (NativeAdLayout) findViewById(R.id.adContainer);
        loadNativeAd();
        loadIconGrroup();

        loadIconad(R.id.iconad);

        loadFBInterstitialAd();
        loadAdmobInterstitial();
        if(!oneTimeInterstitial) {
            setFBIntersttialListener();
            setAdmobInterstitialListener();
        }


        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the Flurry session that onCreate started with onStartSession.
        FlurryAgent.onEndSession(this);
    }
}
