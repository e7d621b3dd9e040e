/*
 * A type built from a context and an ad ID, with a listener interface whose callbacks report an ad
 * loaded, an error and an interstitial dismissed.
 */
package com.valtelor.cut.paste.photo;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

public class FBNativeFullAd {
    FBNativeFullAd(Context context, String bannerID) {
    }

    interface FBNativeFullAdListener {
        void onAdLoaded(Ad ad);

        void onError(Ad ad,AdError error);

        void onInterstitialDismissed();
    }

    public void setListener(FBNativeFullAdListener fbNativeFullAdListener) {
    }
}
