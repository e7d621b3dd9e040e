// Stand-in for Facebook Audience Network's com.facebook.ads.AdView: a plain banner frame of the
// size's height; loadAd() reports loaded to the listener on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setMinimumHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always loads; the real banner can fail via onError.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLoaded(AdView.this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
