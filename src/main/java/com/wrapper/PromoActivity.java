package com.wrapper;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.ixretra.fbcustomnative.R;
import com.ixretra.icongroup.IconGroup;
import com.ixretra.icongroup.IconGroupManager;
import com.ixretra.icongroup.IconView;
import com.ixretra.icongroup.IconViewGroup;

/**
 * Base of the app's screens: adds native ads from a shared NativeAdsManager and the in-house
 * icon group to the ad wrapper.
 */
public class PromoActivity extends AdWrapper {
    /**
     * Static, so all screens share one manager and its loaded ads. It is built from the
     * application context so it holds no activity.
     */
    public static NativeAdsManager adsManager;

    /**
     * Loads native ads through the shared manager and shows one in nativeAdContainer, which has to
     * be set first.
     */
    public void loadNativeAd() {
        if (nativeAdContainer == null)
            return;
        if (adsManager == null)
            adsManager = new NativeAdsManager(getApplicationContext(), FB_NATIVEAD_ID, 5);
        // Set on every call, so load callbacks always reach the screen that called last.
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                showNativeAd();
            }

            @Override
            public void onAdError(AdError adError) {
                Log.e("check", "native ads error " + adError.getErrorMessage());
            }
        });
        // A manager that is already loaded sends no new onAdsLoaded, so its ad is shown directly.
        if (adsManager.isLoaded())
            showNativeAd();
        else
            adsManager.loadAds();
    }

    void showNativeAd() {
        NativeAd ad = adsManager.nextNativeAd();
        // The callback can arrive after the screen is destroyed; adding views then is skipped.
        if (ad == null || isDestroyed)
            return;
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(new Promo(this).getFBNativeView(this, ad, R.layout.fb_natvead));
    }

    /**
     * Fills the icon-group slots of the screen (advert_icongroup) from the in-house icon group;
     * the group stays hidden until the icons are loaded.
     */
    public void loadIconGrroup() {
        final ViewGroup iconGroupView = (ViewGroup) findViewById(R.id.advert_icongroup);
        if (iconGroupView == null)
            return;
        final IconGroupManager iconGroupManager = new IconGroupManager();
        // Every child of advert_icongroup has to be a ViewGroup holding icongroup_iconview and
        // icongroup_name, or the cast fails.
        for (int i = 0; i < iconGroupView.getChildCount(); i++) {
            ViewGroup group = (ViewGroup) iconGroupView.getChildAt(i);
            iconGroupManager.addIconGroup(new IconViewGroup(
                    (IconView) group.findViewById(R.id.icongroup_iconview),
                    (TextView) group.findViewById(R.id.icongroup_name)));
        }
        iconGroupView.setVisibility(View.GONE);

        IconGroup iconGroup = IconGroup.getInstance(getApplicationContext());
        iconGroup.setListener(new IconGroup.AdListener() {
            @Override
            public void onLoaded() {
                iconGroupManager.loadAdInfo(IconGroup.getAdInfoList());
                iconGroupManager.inflate();
                iconGroupView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
            }
        });
        iconGroup.load();
    }
}
