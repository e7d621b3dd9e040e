/*
 * Shows a loaded native ad full screen. onCreate leaves at once unless the shared
 * FBNativeFullAd.nativeAd is loaded; otherwise it adds an AdChoices badge, fills the layout from
 * the ad in inflateAd, and registers the banner, media and call-to-action views for clicks.
 * inflateAd stores those three views in fields, so it must run before that registration. Portrait
 * sizes the media view to the cover image's aspect ratio, while landscape starts a timer that
 * flips a ViewFlipper until onDestroy cancels it.
 */
package com.ixretra.fbcustomnative;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Arrays;

public class FBNativeFullAdActivity extends Activity {

    public static final String TAG = "GWFBFull";
    /**
     * Flip period in milliseconds. It is read only when the timer is built, so a change affects
     * only timers created afterwards.
     */
    static public long AD_SPIN_INTERVAL = 3500;
    private RelativeLayout fbCustomNativeView;
    private RelativeLayout fbBannerLayout;
    private MediaView fbNativeMedia;
    private Button nativeAdCallToAction;
    /**
     * Captured once in onCreate before inflateAd, which uses it to choose between sizing the media
     * view and starting the flipper.
     */
    private boolean isPortrait;
    private AdChoicesView adChoicesView;

    Animation animFlipInForeward;
    Animation animFlipOutForeward;
    Animation animFlipInBackward;
    Animation animFlipOutBackward;
    private CountDownTimer flipTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad is shared static state filled elsewhere. With nothing loaded there is nothing to
        // show, and returning right after finish keeps the rest of onCreate from touching a null
        // ad.
        if (FBNativeFullAd.nativeAd == null || !FBNativeFullAd.nativeAd.isAdLoaded()) {
            finish();
            return;
        }

        setContentView(R.layout.fb_natvead_full);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }
        fbCustomNativeView = (RelativeLayout) findViewById(R.id.fb_parent);

        // Drops any view the shared ad was registered with earlier, so it can be bound to this
        // activity's views below.
        FBNativeFullAd.nativeAd.unregisterView();
        // Create native UI using the ad metadata.
        adChoicesView = new AdChoicesView(this, FBNativeFullAd.nativeAd, true);
        // Gives the badge a semi-transparent black rounded background before it is added over the
        // ad.
        FBNativeBannerAd.setRoundedBackground(adChoicesView,Color.parseColor("#88000000"));
        fbCustomNativeView.addView(adChoicesView);
        // Fills fbBannerLayout, fbNativeMedia and nativeAdCallToAction, which the registration on
        // the next line passes on. Swapping the two calls would register null views.
        inflateAd(FBNativeFullAd.nativeAd, fbCustomNativeView, this);
        // Register the banner, media view and call to action as clickable
        FBNativeFullAd.nativeAd.registerViewForInteraction(fbCustomNativeView, Arrays.asList(fbBannerLayout, fbNativeMedia, nativeAdCallToAction));

    }

    /**
     * Binds the ad's texts, icon and media to the views found under adView, wires the close
     * button, and keeps three of those views in fields for onCreate. It returns without binding
     * anything when adView lacks the call-to-action view.
     */
    public void inflateAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        ImageView fbNativeAdIcon;
        TextView fbNativeAdTitle;
        TextView nativeAdShortTitle;
        TextView fbNativeAdBody;

        if (adView.findViewById(R.id.native_ad_call_to_action) == null) {
            log("custom native view not found");
            return;
        }

        log("inflateAd");

        // setting ad objects using adView
        fbBannerLayout = (RelativeLayout) adView.findViewById(R.id.fb_parent_banner);
        fbNativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        fbNativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        nativeAdShortTitle = (TextView) adView.findViewById(R.id.native_ad_short);
        fbNativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);

        fbNativeMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        fbNativeMedia.setAutoplay(true);

        // Setting the Text
        // call to action button
        nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        fbNativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdShortTitle.setText(nativeAd.getAdSocialContext());
        TextView nativeAdShortBody = (TextView) adView.findViewById(R.id.native_ad_subtitle);
        // The subtitle view is optional in the layout, so it is filled only when present.
        if (nativeAdShortBody != null)
            nativeAdShortBody.setText(nativeAd.getAdSubtitle());
        fbNativeAdBody.setText(nativeAd.getAdBody());

        // downloading and setting the ad icon
        if (fbNativeAdIcon != null) {
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), fbNativeAdIcon);
        }

        if (isPortrait) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            NativeAd.Image bannerImage = nativeAd.getAdCoverImage();
            int bannerWidth = bannerImage.getWidth();
            int bannerHeight = bannerImage.getHeight();

            // When called from onCreate before layout, adView usually still reports width 0, so
            // the full screen width is used instead.
            int mediaWidth = adView.getWidth() > 0 ? adView.getWidth() : metrics.widthPixels;

            log("bannerWidth " + bannerWidth + " bannerHeight " + bannerHeight);
            log("adView w " + adView.getWidth() + " h " + adView.getHeight());
            log("mediaWidth " + mediaWidth);

            // Keeps the cover image's aspect ratio at the chosen width. For example, a 1080 px
            // wide screen and a 1200x627 cover give 1080/1200*627 = 564.3, cast to 564; the cap on
            // a 1920 px tall screen is 640, so 564 stays. A 1000x1000 cover would give 1080 and be
            // capped to 640.
            int mediaHeight = (int) ((mediaWidth / (double) bannerWidth) * bannerHeight);
            // cap the media height to a third of the screen
            mediaHeight = Math.min(mediaHeight, metrics.heightPixels/3);
            log("mediaHeight " + mediaHeight);
            RelativeLayout.LayoutParams rllparams = new RelativeLayout.LayoutParams(mediaWidth, mediaHeight);
            // child relative layout MediaView
            fbNativeMedia.setLayoutParams(rllparams);
        } else { // landscape
            // Landscape shows the media inside a ViewFlipper, which is looked up from the activity
            // rather than from adView.
            loadAndSetAnimation(this, (ViewFlipper) this.findViewById(R.id.flipper));

        }

        fbNativeMedia.setNativeAd(nativeAd);
        log("setNativeAd");

        Button close = (Button) adView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("close");
                finish();
            }
        });
    }
    /**
     * Loads the flip animations and starts a CountDownTimer that advances vf one child every
     * AD_SPIN_INTERVAL ms for up to 20 minutes (1,200,000 ms). That is about 342 flips at the
     * default 3500 ms, and nothing happens when the timer runs out. The timer is kept in flipTimer
     * so onDestroy can stop it.
     */
    void loadAndSetAnimation(Context context, final ViewFlipper vf) {
        animFlipInForeward = AnimationUtils.loadAnimation(context, R.anim.flipin);
        animFlipOutForeward = AnimationUtils.loadAnimation(context, R.anim.flipout);
        animFlipInBackward = AnimationUtils.loadAnimation(context, R.anim.flipin_reverse);
        animFlipOutBackward = AnimationUtils.loadAnimation(context, R.anim.flipout_reverse);

        flipTimer = new CountDownTimer(20 * 60 * 1000, AD_SPIN_INTERVAL) {

            public void onTick(long millisUntilFinished) {
                swipeLeft(vf);
            }

            public void onFinish() {
            }

        }.start();

    }

    @Override
    protected void onDestroy() {
        // Only the landscape path creates the timer, so it may be null here. Cancelling it stops
        // ticks from calling showNext on the views of a finished activity.
        if (flipTimer != null)
            flipTimer.cancel();
        super.onDestroy();
    }

    /**
     * showNext wraps from the last child back to the first, so the flips keep cycling for as long
     * as the timer runs.
     */
    private void swipeLeft(ViewFlipper vf) {

        vf.setInAnimation(animFlipInForeward);
        vf.setOutAnimation(animFlipOutForeward);
        vf.showNext();
    }

    /**
     * Writes at error level, and only while FBNativeBannerAd.showLogs is set.
     */
    private void log(String message){
        if(FBNativeBannerAd.showLogs)
            Log.e(TAG, message);
    }
}
