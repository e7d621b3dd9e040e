package com.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.ixretra.fbcustomnative.R;

/**
 * Builds native ad views for ads taken from a NativeAdsManager.
 */
public class Promo {
    Context context;
    NativeAdsManager adsManager;

    public Promo(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout and binds the ad to the views it has (icon, title, body, social
     * context, media, call to action); the whole view is registered for clicks.
     */
    public View getFBNativeView(Context context, NativeAd nativeAd, int layout) {
        // Inflating with a null root drops the layout root's own layout params; the container sets
        // new ones when it adds the view.
        View adView = LayoutInflater.from(context).inflate(layout, null);
        ImageView icon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView title = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView body = (TextView) adView.findViewById(R.id.native_ad_body);
        TextView socialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        MediaView media = (MediaView) adView.findViewById(R.id.native_ad_media);
        Button callToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Title, body and call to action have to exist in every layout passed in, since they are
        // used unchecked; icon, social context and media are optional.
        title.setText(nativeAd.getAdTitle());
        body.setText(nativeAd.getAdBody());
        callToAction.setText(nativeAd.getAdCallToAction());
        if (socialContext != null)
            socialContext.setText(nativeAd.getAdSocialContext());
        if (icon != null)
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), icon);
        if (media != null)
            media.setNativeAd(nativeAd);

        // Clears any view this ad was registered with before, so the ad only tracks clicks on the
        // view built here.
        nativeAd.unregisterView();
        nativeAd.registerViewForInteraction(adView);
        return adView;
    }
}
