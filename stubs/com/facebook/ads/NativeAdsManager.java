// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdsManager: loadAds() reports
// onAdsLoaded on the main thread; nextNativeAd() then hands out loaded placeholder ads in turn.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final NativeAd[] ads;
    private Listener listener;
    private boolean loaded;
    private int next;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        ads = new NativeAd[numAdsRequested];
        for (int i = 0; i < numAdsRequested; i++) ads[i] = new NativeAd(context, placementId);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * This stub never reports onAdError and always yields exactly the requested number of ads,
     * while the SDK may fail or fill fewer.
     */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (NativeAd ad : ads) ad.loaded = true;
                loaded = true;
                if (listener != null) listener.onAdsLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public NativeAd nextNativeAd() {
        if (!loaded || ads.length == 0) return null;
        return ads[next++ % ads.length];
    }
}
