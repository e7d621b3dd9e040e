/*
 * Shows a splash layout for three seconds while starting interstitial loads from both ad networks.
 * It then opens FrontActivity, finishes itself, and shows whichever interstitial has loaded,
 * checking the Facebook one first. The shown ad is reloaded and oneTimeInterstitial is set to
 * true.
 */
package com.valtelor.cut.paste.photo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.wrapper.AdWrapper;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends AdWrapper {

    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both ad SDKs are set up before super.onCreate, so this is done before AdWrapper's
        // onCreate runs.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        TextView loading_text = (TextView) findViewById(R.id.loadingtext);

        loadFBInterstitialAd();
        loadAdmobInterstitial();

        timer = new Timer();
        // TimerTask runs on the Timer's background thread, so the navigation and ad display are
        // posted to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashScreenActivity.this, FrontActivity.class));
                        finish();

                        // Each ad is shown only if it has finished loading; if neither has,
                        // FrontActivity opens with no ad.
                        if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                            fbInterstitialAd.show();
                            loadFBInterstitialAd();
                            oneTimeInterstitial=true;
                        } else {
                            if (interstitial != null && interstitial.isLoaded()) {
                                interstitial.show();
                                loadAdmobInterstitial();
                                oneTimeInterstitial=true;
                            }
                        }
                    }
                });

            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash (Back) before the three seconds ends the timer, so nothing opens.
        timer.cancel();
        super.onDestroy();
    }


}
