/*
 * After interval milliseconds on the splash layout, shows fbInterstitialAd if it has loaded, else
 * interstitial if it has loaded, starts loading a replacement for the ad just shown, sets both
 * flags and closes itself.
 */
package com.wrapper;

import android.os.Bundle;
import android.os.Handler;

import com.valtelor.cut.paste.photo.R;

public class SplashAdScreen extends AdWrapper {

    long interval = 1100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.show();
                    loadFBInterstitialAd();
                    fbInterstitialShown = true;
                    oneTimeInterstitial = true;
                }else if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                    loadAdmobInterstitial();
                    fbInterstitialShown = true;
                    oneTimeInterstitial = true;
                }
                // Reached whether or not an ad was ready, so the splash never outlasts the delay.
                SplashAdScreen.this.finish();
            }
        }, interval);
    }

    /**
     * Left empty so Back does nothing and only the delayed task closes the screen.
     */
    @Override
    public void onBackPressed() {

    }
}
