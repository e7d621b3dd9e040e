/*
 * Loads and shows ads from the Facebook and Google Mobile Ads SDKs as a base activity. It covers
 * banners, interstitials, an in-house full-screen ad, an icon ad and native ads, and subclasses
 * call its load methods. The ad objects live in static fields, so every subclass instance reads
 * and replaces the same nativeAd, interstitial and fbInterstitialAd. The container fields are per
 * instance, and nativeAdContainer must be set before any native method runs. Facebook failures
 * fall back to AdMob: a failed native ad inflates the admobview layout and loads its banner, and a
 * failed Facebook banner becomes a smart banner. Interstitial listeners attach to whichever
 * instance is current, so each loader has to run before its listener setter.
 */
package com.wrapper;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixretra.fbcustomnative.FBNativeFullAd;
import com.ixretra.fbcustomnative.R;
import com.ixretra.icon.IconAd;
import com.ixretra.moreapp.InterstitialAD;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.List;

/**
 * Per-instance fields hold the views this activity built, while the static ad fields outlive any
 * single activity and are shared with every other subclass.
 */
public class AdWrapper extends FragmentActivity {

    // ad mob banner
    public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_AD_UNIT_ID";
    /**
     * Read only by loadAdmobInterstitial, which gives it to each new interstitial it creates.
     */
    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_AD_UNIT_ID";

    // ad mob banner with an image
    public static final String ADMOB_BANNER_IMAGE_ID = "YOUR_ADMOB_AD_UNIT_ID";

    /**
     * Used by loadFBBannerAd for a banner of the SDK's 50-high size.
     */
    public static final String FB_BANNERAD_ID = "YOUR_FB_PLACEMENT_ID";



    // fb native ad
    public static final String FB_NATIVEAD_ID = "YOUR_FB_PLACEMENT_ID";


    /**
     * Read only by loadAndShowNativeInterstitial when it builds the full-screen native ad.
     */
    public static final String FB_NATIVEAD_INTERSTITIAL_ID = "YOUR_FB_PLACEMENT_ID";
    // fb interstitial ad
    public static final String FB_INTERSTITIAL_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

// fb native interstitial;
    public static FBNativeFullAd fbNativeFullAd;


    // mob app publisher id
    public static final String MOBAD_PUBLISHER_ID = "YOUR_PUBLISHER_ID";


    /**
     * Used as the call-to-action button color of template native ads in reloadAdContainer().
     */
    public static final int THEME_COLOR = Color.parseColor("#01b9ff");
    /**
     * Written in onResume and onPause; in this class AdInterstitialListener.onAdLoaded only logs
     * it, and showing ads is gated by isAppOnForeground instead.
     */
    protected static boolean isVisible = false;
    public static InterstitialAD moreapp;
    public static InterstitialAd fbInterstitialAd;
    /**
     * Becomes true when a Facebook interstitial or full-screen native ad reports a load error;
     * only those error callbacks write it here.
     */
    protected static boolean fbInterstitialFailed;
    /**
     * Set when a loaded Facebook interstitial leads to SplashAdScreen being started, or when
     * fbNativeFullAd.show() is called.
     */
    protected static boolean fbInterstitialShown;
    // an interstitial was already shown in this process
    public static boolean oneTimeInterstitial;
    /**
     * The one native ad shared by every native path; load callbacks compare the delivered ad
     * against it, so a result from an older request that has since been replaced is ignored.
     */
    protected static NativeAd nativeAd;
    /**
     * Replaced by each loadAdmobInterstitial call, so the setAdmobInterstitialListener variants
     * must run after it or they dereference null.
     */
    public static com.google.android.gms.ads.InterstitialAd interstitial;
    /**
     * True from loadAdmobInterstitial until the AdInterstitialListener callbacks report loaded,
     * failed or opened.
     */
    protected static boolean isLoadingInterstitial;
    /**
     * Created once, on the first custom native render, and reused by later renders so the custom
     * view gets only one AdChoices badge.
     */
    AdChoicesView adChoicesView;
    AdView adView;
    /**
     * Only onDestroy reads this, destroying the view when a subclass has assigned it.
     */
    public com.facebook.ads.AdView fbAdView;
    /**
     * Inflated lazily into nativeAdContainer by whichever custom native method runs first; it
     * stays hidden until inflateAd fills it. Because it is only inflated when null, the small and
     * large layouts never both appear.
     */
    RelativeLayout fbCustomNativeView;

    public static final int NATIVE_BG_COLOR = Color.parseColor("#DADBDB");
    /**
     * Not final: the custom native load callbacks overwrite the title and description colors just
     * before inflateAd reads them, white for the small layout and black/grey for the large one.
     */
    public static int NATIVE_TITLE_COLOR = Color.WHITE;
    public static int NATIVE_DISCRIPTION_COLOR = Color.parseColor("#F2F2F2");
    public static final int NATIVE_CTA_BUTTON_COLOR = Color.parseColor("#01b9ff");
    public static final int NATIVE_CTA_TEXT_COLOR = Color.WHITE;

    /**
     * Must be assigned by a subclass before any native-ad method, because each of them removes and
     * adds children here.
     */
    protected ViewGroup nativeAdContainer;

    /**
     * Picks the template height in reloadAdContainer() and the fallback banner size when a native
     * load fails.
     */
    public NativeAdView.Type viewType = NativeAdView.Type.HEIGHT_300;
    /**
     * Its colors are reset on every reloadAdContainer() call, so values set by a caller beforehand
     * are overwritten.
     */
    public NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();

    boolean isDestroyed;

    @Override
    protected void onResume() {
        // This flag is static, so it reflects whichever AdWrapper subclass was resumed or
        // paused most recently.
        isVisible = true;
        // Re-binds the current native ad to the custom view when this activity returns.
        // Unregistering first detaches it from any view it was registered to, for example by
        // another activity that shares the static ad.
        if (nativeAd != null && fbCustomNativeView != null) {
            nativeAd.unregisterView();
            nativeAd.registerViewForInteraction(fbCustomNativeView);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The superclass runs first; the flag is cleared afterwards.
        super.onPause();
        isVisible = false;
    }


    /**
     * Builds a fresh banner with ADMOB_BANNER_ID and appends it at the end of the container.
     * loadFBBanner uses it with SMART_BANNER when the Facebook banner fails.
     */
    public void loadAdmobBanner(ViewGroup container, AdSize adSize) {

        // Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
        PublisherAdView admobBanner = new PublisherAdView(this);
        admobBanner.setAdUnitId(ADMOB_BANNER_ID);
        admobBanner.setAdSizes(adSize);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

        // Start loading the ad in the background.
        admobBanner.loadAd(adRequest);
        // The view is added right after the request starts, and it fills in once the ad arrives.
        container.addView(admobBanner);

    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return false;
        }

        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo runningProcess : runningProcesses) {
            if (runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && runningProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses the PublisherAdView with id adViewbanner from the current hierarchy, such as the one
     * in the admobview layout inflated by the native error fallbacks. It returns null and loads
     * nothing when no such view exists; sizes are in dp, e.g. 320x200 for the HEIGHT_300 template.
     */
    public PublisherAdView loadAdmobBanner(int widthPixel, int heightPixel) {
        AdSize size = new AdSize(widthPixel, heightPixel);
        PublisherAdView v = (PublisherAdView) findViewById(R.id.adViewbanner);
        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();

        if (v != null) {
            v.setAdSizes(size);
            v.loadAd(publisherAdRequest);
        }
        return v;
    }

    /**
     * Loads the PublisherAdView found under resId without setting a unit ID or size on it here, so
     * those must come from how that view was declared; a missing view means nothing happens.
     */
    public void loadAdmobBanner(int resId) {
        AdSize size = new AdSize(120, 20);
        PublisherAdView v = (PublisherAdView) findViewById(resId);
        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();

        if (v != null) {
            v.loadAd(publisherAdRequest);
        }
    }

    // loading ad with ad unit key and size, added to the given view group
    public PublisherAdView loadPublisherAdMobBanner(ViewGroup viewGr, String key, int width, int height) {
        // The new view gets the caller's unit key and a single custom size, and starts loading
        // before it is attached.
        PublisherAdView mAdView = new PublisherAdView(this);
        mAdView.setAdUnitId(key);
        AdSize size = new AdSize(width, height);
        mAdView.setAdSizes(size);
        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();
        mAdView.loadAd(publisherAdRequest);
        // Attached at full width and content height with RelativeLayout params; the ad's own size
        // still comes from setAdSizes above.
        viewGr.addView(mAdView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return mAdView;
    }

    // loading ad with ad unit key
    public PublisherAdView loadPublisherAdMobBanner(String key, AdSize size) {
        // The view is returned unattached, so it shows nothing until the caller adds it to a
        // layout.
        PublisherAdView mAdView = new PublisherAdView(this);
        mAdView.setAdUnitId(key);
        mAdView.setAdSizes(size);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return mAdView;
    }

    // load ad mob banner without xml.
    public PublisherAdView loadPublisherAdMobBanner(ViewGroup layout, String key, AdSize size) {
        // Same as the width/height variant, but it takes a ready AdSize such as SMART_BANNER.
        PublisherAdView mAdView = new PublisherAdView(this);
        mAdView.setAdUnitId(key);
        mAdView.setAdSizes(size);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        layout.addView(mAdView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return mAdView;
    }

    /**
     * Keeps the in-house full-screen ad in a static field; showMoreapp displays it only once it
     * reports loaded.
     */
    public void loadInHouseFullscreen() {
        moreapp = new InterstitialAD(this);
        moreapp.load();
    }

    /**
     * Passes the publisher ID and the ImageView found under resId to IconAd, which owns the icon
     * from then on.
     */
    public void loadIconad(int resId) {
        ImageView iconView = (ImageView) findViewById(resId);
        new IconAd(this, MOBAD_PUBLISHER_ID, iconView);
    }

    /**
     * Each call replaces the static interstitial with a new instance, dropping any earlier one
     * whether or not it was shown.
     */
    public void loadAdmobInterstitial() {
        Log.d("test", "loadAdmobInterstitial()");

        interstitial = new com.google.android.gms.ads.InterstitialAd(this);

        // set the ad unit ID
        interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        // Cleared again by AdInterstitialListener when this request loads, fails or opens.
        isLoadingInterstitial = true;
    }

    /**
     * Returns true only when the in-house ad exists and has finished loading; otherwise it shows
     * nothing and returns false.
     */
    public boolean showMoreapp() {
        if (moreapp != null && moreapp.isAdLoaded()) {
            moreapp.show();
            return true;
        } else
            return false;
    }

    /**
     * Both overrides only call super, so the behaviour matches AdInterstitialListener: show when
     * loaded and in the foreground. Requires loadAdmobInterstitial to have run first.
     */
    public void setAdmobInterstitialListenerWithDefaultAd() {
        Log.d("test", "setAdmobInterstitialListenerWithDefaultAd");
        interstitial.setAdListener(new AdInterstitialListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marked after the superclass teardown, and the Facebook banner is released so its
        // resources end with this activity.
        isDestroyed = true;
        if (fbAdView != null) {
            fbAdView.destroy();
        }
    }

    /**
     * On an AdMob load failure this shows the Facebook interstitial in its place, but only when
     * one is already loaded; otherwise nothing is shown.
     */
    public void setAdmobInterstitialListener(final boolean loadFBInterstitial) {
        Log.d("test", "setAdmobInterstitialListener()");
        interstitial.setAdListener(new AdInterstitialListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.show();
                    // Replaces fbInterstitialAd with a new loading instance so the next fallback
                    // has a fresh ad.
                    loadFBInterstitialAd();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }



    /**
     * Same listener as setAdmobInterstitialListenerWithDefaultAd: the default show-and-reload
     * behaviour with no extra fallback.
     */
    public void setAdmobInterstitialListener() {
        Log.d("test", "setAdmobInterstitialListener()");
        interstitial.setAdListener(new AdInterstitialListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }

    protected com.facebook.ads.AdView loadFBBannerAd(ViewGroup container) {
        // Loading starts before the view is attached. The view is returned so that a caller such
        // as loadFBBanner can attach a listener.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, FB_BANNERAD_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        adView.loadAd();
        container.addView(adView);
        return adView;

    }

    /**
     * Loads a replacement native ad into a local object, and the static nativeAd is swapped only
     * once it loads, so the current ad keeps showing in the meantime. Errors are ignored and leave
     * the current ad in place.
     */
    protected void refreshFBNativeAd(final boolean showWhenLoaded) {
        final NativeAd nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != null) {
                    AdWrapper.nativeAd = (NativeAd) ad;
                }
                // When asked to show, it re-renders the template from the newly stored ad.
                if (showWhenLoaded) {
                    reloadAdContainer();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicking the new ad starts yet another refresh, so each click brings a fresh ad
                // into the template view.
                refreshFBNativeAd(true);

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Reuses the shared ad when it is already loaded, rendering at once with no request. Otherwise
     * it creates a new ad, attaches listeners, and loads it.
     */
    protected void createAndLoadNativeAd() {

        if (nativeAd != null && nativeAd.isAdLoaded()) {
            reloadAdContainer();
        } else {
            nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
            nativeAd.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    // On failure the container is swapped for the admobview layout, and
                    // loadAdmobBanner then finds that layout's banner by id. This works because
                    // the container is already part of the activity's hierarchy.
                    if (nativeAdContainer != null) nativeAdContainer.removeAllViews();
                    //create a view
                    View adView = getLayoutInflater().inflate(R.layout.admobview, null);
                    nativeAdContainer.addView(adView);
                    // Banner size follows the template: HEIGHT_300 and HEIGHT_400 both give
                    // 320x200 dp, and any other type gives 320x100 dp.
                    switch (viewType) {
                        case HEIGHT_300:
                            loadAdmobBanner(320, 200);
                            break;
                        case HEIGHT_400:
                            loadAdmobBanner(320, 200);
                            break;
                        default:
                            loadAdmobBanner(320, 100);
                            break;
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ignores this callback when nativeAd has been replaced since this request,
                    // for example by a refresh.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }
                    reloadAdContainer();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    refreshFBNativeAd(true);
                }
            });
            nativeAd.loadAd();
        }
    }

    /**
     * Renders the shared ad with the SDK template at viewType height, then adds a "Sponsored"
     * label and an AdChoices badge with a rounded bottom-right corner. It does nothing unless the
     * ad is loaded.
     */
    void reloadAdContainer() {
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            nativeAdContainer.removeAllViews();
            adViewAttributes.setBackgroundColor(Color.DKGRAY);
            adViewAttributes.setTitleTextColor(Color.WHITE);
            adViewAttributes.setDescriptionTextColor(Color.WHITE);
            adViewAttributes.setButtonBorderColor(Color.RED);
            adViewAttributes.setButtonTextColor(Color.WHITE);
            adViewAttributes.setButtonColor(THEME_COLOR);
            View adView = NativeAdView.render(this, nativeAd, viewType, adViewAttributes);
            new AdChoicesView(this, nativeAd, true);
            nativeAdContainer.addView(adView);
            // Id 201 is the anchor that the label's ALIGN_BOTTOM rule refers to; such rules only
            // take effect when nativeAdContainer is a RelativeLayout.
            adView.setId(201);
            Button sponsordTxt = new Button(this);
            // Converts 2 dp to pixels with truncation: density 3.0 gives 6 px, and density 1.5
            // gives 3 px.
            int padding = (int) (2.0F * getResources().getDisplayMetrics().density);
            sponsordTxt.setPadding(padding, 0, padding, 0);
            sponsordTxt.setText("Sponsored");
            sponsordTxt.setBackgroundColor(Color.TRANSPARENT);
            sponsordTxt.setTextColor(Color.GRAY);
            sponsordTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            sponsordTxt.setClickable(false);
            sponsordTxt.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, 201);
            params.setMargins(padding, padding, padding, padding);
            sponsordTxt.setLayoutParams(params);
            nativeAdContainer.addView(sponsordTxt);

            AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
            adChoicesView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Radii are x/y pairs clockwise from top-left, so only indexes 4 and 5 round the
            // bottom-right corner, by 15 px.
            setBackground(adChoicesView, Color.parseColor("#aa757575"), new float[]{0.0F, 0.0F, 0.0F, 0.0F, 15, 15, 0.0F, 0.0F});
            nativeAdContainer.addView(adChoicesView);

            nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);

        }
    }

    /**
     * Gives the view a rectangular solid background with per-corner radii. GradientDrawable
     * expects eight values, an x and y radius for each corner clockwise from top-left.
     */
    void setBackground(View view, int color, float[] radii) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(color);
        gd.setCornerRadii(radii);
        view.setBackgroundDrawable(gd);
    }

    /**
     * Template render into a caller-chosen container, type and attributes, with a 3 dp padded
     * "Sponsored" label. It does nothing unless the shared ad is loaded.
     */
    protected void reloadAdContainer(ViewGroup adContainer, final NativeAdViewAttributes adViewAttributes, final NativeAdView.Type type) {
        if (nativeAd != null && nativeAd.isAdLoaded()) {

            adContainer.removeAllViews();
            View adView = NativeAdView.render(this, nativeAd, type, adViewAttributes);
            adView.setId(1010);
            // After removeAllViews the rendered ad is the first child, so the label added below is
            // drawn over it.
            adContainer.addView(adView, 0);

            adContainer.setBackgroundColor(Color.TRANSPARENT);

            TextView sponsordTxt = new TextView(this);
            int padding = (int) (3.0F * getResources().getDisplayMetrics().density);
            sponsordTxt.setPadding(padding, 0, padding, 0);
            sponsordTxt.setText("Sponsored");

            sponsordTxt.setTextColor(Color.GRAY);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sponsordTxt.setLayoutParams(params);
            adContainer.addView(sponsordTxt);

        }
    }

    /**
     * Each call replaces fbInterstitialAd with a new instance and starts loading it.
     * setFBIntersttialListener attaches to whichever instance is current, so it must be called
     * after this.
     */
    public void loadFBInterstitialAd() {
        // create an interstitial ad
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        fbInterstitialAd = new InterstitialAd(this, FB_INTERSTITIAL_ID);
        fbInterstitialAd.loadAd();
    }

    public void setFBIntersttialListener() {
        // Dereferences fbInterstitialAd, so loadFBInterstitialAd must have run before this.
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                //fb interstitial failed to load;
                fbInterstitialFailed = true;

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad does not show itself. When the app process is in the foreground, a
                // SplashAdScreen activity is started to show it.
                if (isAppOnForeground(AdWrapper.this)) {
                    startActivity(new Intent(AdWrapper.this, SplashAdScreen.class));
                    fbInterstitialShown = true;
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click, like a dismissal, replaces the used ad with a freshly loading one.
                loadFBInterstitialAd();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                //load another ad
                loadFBInterstitialAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        });
    }

    /**
     * Clears the container and loads a Facebook banner into it; on error the banner is swapped for
     * an AdMob smart banner. containerId must resolve in the current layout, because a null lookup
     * would throw at removeAllViews.
     */
    void loadFBBanner(int containerId) {
        final ViewGroup container = (ViewGroup) findViewById(containerId);
        container.removeAllViews();
        com.facebook.ads.AdView fbBanner = loadFBBannerAd(container);
        fbBanner.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The failed Facebook view is removed first so only the AdMob banner remains.
                container.removeAllViews();
                loadAdmobBanner(container, AdSize.SMART_BANNER);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
    }

    /**
     * Small-layout custom native ad. With reload false and a loaded shared ad it renders
     * immediately with no request; otherwise it creates a new ad and loads it. The listener is
     * replaced in both cases, so the reused ad also gets these callbacks.
     */
    protected void createAndLoadFBCustomNativeAdSmall(final boolean reload) {
        if (fbCustomNativeView == null) {
            // Inflated against the container for correct layout params but not attached, then
            // added explicitly and hidden until inflateAd makes it visible.
            fbCustomNativeView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fb_natvead_small, nativeAdContainer, false);
            nativeAdContainer.addView(fbCustomNativeView);
            fbCustomNativeView.setVisibility(View.GONE);

        }
        if (!reload && nativeAd != null && nativeAd.isAdLoaded()) {
            // Unbinds the ad from its previous view before inflateAd registers it again.
            nativeAd.unregisterView();
            if (adChoicesView == null) {
                this.adChoicesView = new AdChoicesView(this, nativeAd, true);
                setBackground(adChoicesView, Color.parseColor("#aa757575"), new float[]{0.0F, 0.0F, 0.0F, 0.0F, 15, 15, 0.0F, 0.0F});

                // Added before reading its params: the RelativeLayout then supplies
                // RelativeLayout.LayoutParams, which the cast on the next line relies on to pin
                // the badge to ad_unit's top.
                fbCustomNativeView.addView(adChoicesView);
                ((RelativeLayout.LayoutParams) adChoicesView.getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP, R.id.ad_unit);
            }


            inflateAd(nativeAd, fbCustomNativeView, this);
        } else {
            // The new ad replaces the shared one before loading, so other paths see it as not
            // loaded until onAdLoaded.
            nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
        }
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (nativeAdContainer != null) nativeAdContainer.removeAllViews();
                //create a view
                View adView = getLayoutInflater().inflate(R.layout.admobview, null);
                nativeAdContainer.addView(adView);
                switch (viewType) {
                    case HEIGHT_300:
                        loadAdmobBanner(320, 200);
                        break;
                    case HEIGHT_400:
                        loadAdmobBanner(320, 200);
                        break;
                    default:
                        loadAdmobBanner(320, 100);
                        break;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Skips results from a request whose ad is no longer the shared one.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                nativeAd.unregisterView();

                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(AdWrapper.this, nativeAd, true);
                    setBackground(adChoicesView, Color.parseColor("#aa000000"), new float[]{0.0F, 0.0F, 0.0F, 0.0F, 15, 15, 0.0F, 0.0F});
                    fbCustomNativeView.addView(adChoicesView);
                    ((RelativeLayout.LayoutParams) adChoicesView.getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP, R.id.ad_unit);
                }

                // Sets light text for the small layout before inflateAd reads these statics.
                AdWrapper.NATIVE_TITLE_COLOR = Color.WHITE;
                AdWrapper.NATIVE_DISCRIPTION_COLOR = Color.WHITE;

                inflateAd(nativeAd, fbCustomNativeView, AdWrapper.this);

                // Returning false leaves every touch to the normal click handling.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        motionEvent.getAction();
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click fetches a new ad via refreshFBCustomNativeAd, whose load callback
                // renders it with createAndLoadFBCustomNativeAd(false).
                refreshFBCustomNativeAd(true);
            }
        });
        // Requests only when a new ad was created or reload was asked for. For example, reload
        // false with a loaded ad sends no request.
        if (reload || nativeAd == null || !nativeAd.isAdLoaded())
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

    }

    /**
     * Large-layout twin of createAndLoadFBCustomNativeAdSmall, using fb_natvead with black titles
     * and grey descriptions; the reuse, listener and load rules are the same.
     */
    protected void createAndLoadFBCustomNativeAd(final boolean reload) {
        if (fbCustomNativeView == null) {
            fbCustomNativeView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.fb_natvead, nativeAdContainer, false);
            nativeAdContainer.addView(fbCustomNativeView);
            fbCustomNativeView.setVisibility(View.GONE);

        }
        if (!reload && nativeAd != null && nativeAd.isAdLoaded()) {
            nativeAd.unregisterView();
            if (adChoicesView == null) {
                this.adChoicesView = new AdChoicesView(this, nativeAd, true);
                fbCustomNativeView.addView(adChoicesView);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
                // The background is set after addView, and the ALIGN_TOP rule is added to the
                // params fetched before it.
                setBackground(adChoicesView, Color.parseColor("#bb000000"), new float[]{0.0F, 0.0F, 0.0F, 0.0F, 15, 15, 0.0F, 0.0F});

                layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_unit);
            }


            inflateAd(nativeAd, fbCustomNativeView, this);
        } else {
            nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
        }
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (nativeAdContainer != null) nativeAdContainer.removeAllViews();
                //create a view
                View adView = getLayoutInflater().inflate(R.layout.admobview, null);
                nativeAdContainer.addView(adView);
                switch (viewType) {
                    case HEIGHT_300:
                        loadAdmobBanner(320, 200);
                        break;
                    case HEIGHT_400:
                        loadAdmobBanner(320, 200);
                        break;
                    default:
                        loadAdmobBanner(320, 100);
                        break;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                nativeAd.unregisterView();

                if (adChoicesView == null) {
                    adChoicesView = new AdChoicesView(AdWrapper.this, nativeAd, true);
                    setBackground(adChoicesView, Color.parseColor("#bb757575"), new float[]{0.0F, 0.0F, 0.0F, 0.0F, 15, 15, 0.0F, 0.0F});
                    fbCustomNativeView.addView(adChoicesView);
                    ((RelativeLayout.LayoutParams) adChoicesView.getLayoutParams()).addRule(RelativeLayout.ALIGN_TOP, R.id.ad_unit);
                }

                // Dark text for the large layout, set before inflateAd reads these statics.
                AdWrapper.NATIVE_TITLE_COLOR = Color.BLACK;
                AdWrapper.NATIVE_DISCRIPTION_COLOR = Color.parseColor("#848484");

                inflateAd(nativeAd, fbCustomNativeView, AdWrapper.this);

                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        motionEvent.getAction();
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                refreshFBCustomNativeAd(true);
            }
        });
        if (reload || nativeAd == null || !nativeAd.isAdLoaded())
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Fills a custom native layout from the ad's data, sizes the media view by the cover image's
     * aspect ratio, and registers the whole container for clicks. If native_ad_media is missing it
     * returns early and the view stays hidden. Icon, social context and sponsored label are
     * optional, while title, body and call-to-action must exist.
     */
    public void inflateAd(NativeAd nativeAd, View fbCustomNativeAdContainer, Context context) {

        if (fbCustomNativeAdContainer.findViewById(R.id.native_ad_media) == null) {
            Log.e("check", "custom native view not found");
            return;
        }

        if (fbCustomNativeView != null) {
            fbCustomNativeView.setVisibility(View.VISIBLE);
        }
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) fbCustomNativeAdContainer.findViewById(R.id.native_ad_icon);
        TextView textAdTitle = (TextView) fbCustomNativeAdContainer.findViewById(R.id.native_ad_title);
        TextView textAdBody = (TextView) fbCustomNativeAdContainer.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) fbCustomNativeAdContainer.findViewById(R.id.native_ad_media);
        nativeAdMedia.setAutoplay(true);

        // The sponsored label is looked up in the whole activity, not just in the given container.
        TextView sponsoredTxt = (TextView) findViewById(R.id.sponsored_txt);
        TextView nativeAdSocialContext = (TextView) fbCustomNativeAdContainer.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) fbCustomNativeAdContainer.findViewById(R.id.native_ad_call_to_action);

        if (sponsoredTxt != null) {
            sponsoredTxt.setTextColor(Color.WHITE);
            // Indexes 6 and 7 round only the bottom-left corner, by 15 px.
            setBackground(sponsoredTxt, Color.parseColor("#bb000000"), new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0, 0, 15, 15});
        }


        textAdTitle.setTextColor(AdWrapper.NATIVE_TITLE_COLOR);
        nativeAdCallToAction.setTextColor(Color.WHITE);
        nativeAdCallToAction.setBackgroundColor(AdWrapper.NATIVE_CTA_BUTTON_COLOR);
        textAdBody.setTextColor(AdWrapper.NATIVE_DISCRIPTION_COLOR);
        if (nativeAdSocialContext != null) {
            nativeAdSocialContext.setTextColor(AdWrapper.NATIVE_DISCRIPTION_COLOR);
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        }

        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        textAdTitle.setText(nativeAd.getAdTitle());
        textAdBody.setText(nativeAd.getAdBody());

        // Download and display the ad icon.
        if (nativeAdIcon != null) {
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
        }

        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();


        // fetch the correct aspect ratio of the ad
        // First record the dimensions of the ad in a variable called imageWidth
        int imageWidth = adCoverImage.getWidth();

        // Then record the dimensions of the ad in a variable called imageHeight
        int imageHeight = adCoverImage.getHeight();


        // get the displayMetrics for the user's device, which will contain the width of the user's device
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // use the view's width if it is already measured, otherwise fall back to the screen width
        int containerWidth = (fbCustomNativeAdContainer.getWidth() > 0)? fbCustomNativeAdContainer.getWidth() : metrics.widthPixels;

        // media height keeps the cover image's aspect ratio, capped at a third of the screen height
        if (nativeAdMedia.getParent() instanceof RelativeLayout) {
            // The height keeps the cover's ratio and is capped at a third of the screen. For
            // example, a width of 1080 and a 1200x628 image give 565, which stays under a cap of
            // 1920/3 = 640; a square image would give 1080 and be capped to 640.
            int containerHeight = Math.min((int) ((containerWidth / (double) imageWidth) * imageHeight), metrics.heightPixels/3);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
            nativeAdMedia.setLayoutParams(layoutParams);
        } else {
            // Same height rule; only the params class differs, matching a LinearLayout parent so
            // the parent accepts them.
            int containerHeight = Math.min((int) ((containerWidth / (double) imageWidth) * imageHeight), metrics.heightPixels/3);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(containerWidth, containerHeight);
            nativeAdMedia.setLayoutParams(layoutParams);
        }

        // The ad is bound after the media view's size is set.
        nativeAdMedia.setNativeAd(nativeAd);

        // Wire up the View with the native ad, the whole nativeAdContainer will be clickable
        nativeAd.registerViewForInteraction(fbCustomNativeAdContainer);
    }

    /**
     * Like refreshFBNativeAd, but it renders into the large custom layout; errors and clicks are
     * ignored.
     */
    protected void refreshFBCustomNativeAd(final boolean showWhenLoaded) {
        final NativeAd nativeAd = new NativeAd(this, FB_NATIVEAD_ID);
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (ad != null) {
                    // Stored first so that createAndLoadFBCustomNativeAd(false) takes its reuse
                    // path and renders this ad without a new request.
                    AdWrapper.nativeAd = (NativeAd) ad;
                }
                if (showWhenLoaded) {
                    createAndLoadFBCustomNativeAd(false);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {


            }
        });
        nativeAd.loadAd();
    }

    public void loadAndShowNativeInterstitial() {

        // The full-screen native ad is kept statically, and the listener below decides whether it
        // is shown.
        fbNativeFullAd = new FBNativeFullAd(this, FB_NATIVEAD_INTERSTITIAL_ID);
        fbNativeFullAd.setListener(new FBNativeFullAd.FBNativeFullAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                //fb interstitial failed to load;
                fbInterstitialFailed = true;
                Log.e("check", "FBNativeInterstitial error " + error.getErrorMessage());
            }

            @Override
            public void onInterstitialDismissed() {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The full-screen ad is shown when the app process is in the foreground.
                if (isAppOnForeground(AdWrapper.this)) {
                    // Shown only while the app process is in the foreground; a load in the
                    // background leaves it unshown.
                    fbNativeFullAd.show();
                    fbInterstitialShown = true;
                }

            }
        });
    }

    void loadFBCustomInterstitialAd() {

    }


    /**
     * Base AdMob interstitial listener: when an ad loads and the app is in the foreground, it
     * shows the ad and at once requests the next one. Each callback clears isLoadingInterstitial.
     */
    class AdInterstitialListener extends com.google.android.gms.ads.AdListener {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.d("check", "onAdLoaded show " + isVisible);
            if (!isVisible) {
                Log.d("check", "activity not in foreground");
            }
            Log.d("check", "App in foreground " + isAppOnForeground(AdWrapper.this));
            // This load has ended; a new request below sets isLoadingInterstitial again, so it only
            // means that a request is in flight.
            isLoadingInterstitial = false;
            // When the app is in the background the loaded ad stays in interstitial unshown, and
            // no new request is made.
            if (interstitial.isLoaded() && isAppOnForeground(AdWrapper.this)) {
                interstitial.show();
                // Starts the next request right after showing, which replaces the static
                // interstitial with a new instance.
                loadAdmobInterstitial();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // A failed request ends loading and shows nothing.
            isLoadingInterstitial = false;
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            isLoadingInterstitial = false;
        }
    }
}
