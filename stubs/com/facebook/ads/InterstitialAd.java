// Stand-in for Facebook Audience Network's com.facebook.ads.InterstitialAd: loadAd() reports loaded
// on the main thread; show() reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded(InterstitialAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Nothing appears on screen here, unlike the SDK, which opens a full-screen ad; the two
     * callbacks are simply posted one after the other.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialDisplayed(InterstitialAd.this);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }
}
