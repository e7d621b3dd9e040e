/*
 * A final-screen activity that loads an icon ad and a native ad and tries to show an interstitial
 * either at creation or on back press. A coin flip in onCreate picks which of the two.
 * showInterstitial flips another coin to pick which network to try first and falls back to the
 * other. It then reloads whichever network it showed.
 */
package com.wrapper;

import android.os.Bundle;

import com.valtelor.cut.paste.photo.R;
import com.facebook.ads.NativeAdLayout;

public class FinalScreenParent extends PromoActivity {
    boolean adOnCreate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadIconad(R.id.iconad);
        // Chosen once per creation; onBackPressed reads it so the interstitial is tried at only
        // one of the two points.
        adOnCreate = Math.random() > 0.5;
        if (adOnCreate) {
            showInterstitial();
        }
        nativeAdContainer = (NativeAdLayout) findViewById(R.id.adContainer);
        loadNativeAd();



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(!adOnCreate){
            showInterstitial();
        }
    }

    void showInterstitial(){
        if(Math.random()>.5){
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                loadAdmobInterstitial();

            } else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                fbInterstitialAd.show();
                loadFBInterstitialAd();
            }
        }else {
            if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                fbInterstitialAd.show();
                loadFBInterstitialAd();

            } else if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                loadAdmobInterstitial();

            }
        }
    }

}
