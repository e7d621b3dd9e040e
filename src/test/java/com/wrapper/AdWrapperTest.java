/*
 * Robolectric tests for the ad screens. They cover the home screen with native, icon and
 * icon-group ads, the splash that shows an interstitial, the full-screen native interstitial and
 * its flipper, a swipeable banner flipper, the ad dialog, and the session-timing activity. reset
 * clears the static interstitial fields and the promo ads manager before every test, because
 * statics persist between tests. Tests that wait for loaded content start StandInServer, then poll
 * the main looper with short sleeps until the views fill.
 */
package com.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.ads.NativeAdLayout;
import com.ixretra.fbcustomnative.BannerFlipperView;
import com.ixretra.fbcustomnative.FBNativeFullAdActivity;
import com.ixretra.fbcustomnative.R;
import com.ixretra.icon.IconAd;
import com.ixretra.icongroup.IconGroup;
import com.ixretra.icongroup.IconView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdWrapperTest {

    /** A home screen as the app's sets it up: content view with adContainer and iconad first. */
    public static class Home extends FrontActivityParent {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The layout is built in code with the ids the parent looks for. setContentView runs
            // before super.onCreate so any lookup the parent makes there finds these views.
            FrameLayout root = new FrameLayout(this);
            NativeAdLayout ads = new NativeAdLayout(this, null);
            ads.setId(R.id.adContainer);
            root.addView(ads);
            ImageView icon = new ImageView(this);
            icon.setId(R.id.iconad);
            root.addView(icon);
            LinearLayout group = new LinearLayout(this);
            group.setId(R.id.advert_icongroup);
            // Two slots, each with a 10x10 IconView and a name label under the shared ids, give
            // the icon group two entries.
            for (int i = 0; i < 2; i++) {
                LinearLayout slot = new LinearLayout(this);
                IconView iconView = new IconView(this, 10, 10);
                iconView.setId(R.id.icongroup_iconview);
                slot.addView(iconView);
                TextView name = new TextView(this);
                name.setId(R.id.icongroup_name);
                slot.addView(name);
                group.addView(slot);
            }
            root.addView(group);
            setContentView(root);
            super.onCreate(savedInstanceState);
        }
    }

    @Before
    public void reset() {
        // These statics outlive an activity. Without the reset, one test's shown interstitial or
        // loaded manager would change what the next test sees.
        AdWrapper.oneTimeInterstitial = false;
        AdWrapper.fbInterstitialAd = null;
        AdWrapper.interstitial = null;
        PromoActivity.adsManager = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsAdsAndLoadedInterstitialThroughSplash() throws Exception {
        StandInServer.start(null);
        // Clearing the cached icon ad info and the icon group's list makes both load again instead
        // of reusing earlier data.
        IconAd.iconadInfo = null;
        IconGroup.setAdInfoList(null);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ImageView iconad = (ImageView) home.findViewById(R.id.iconad);
        View group = home.findViewById(R.id.advert_icongroup);
        // Up to 200 rounds of 50 ms, stopping once the icon has a drawable and the group is
        // visible.
        for (int i = 0; i < 200 && !(iconad.getDrawable() != null && group.getVisibility() == View.VISIBLE); i++) {
            Thread.sleep(50);
            idle();
        }
        // Stopped before the assertions, so the server is shut down even when one of them fails.
        StandInServer.stop();
        assertTrue(iconad.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, group.getVisibility());

        TextView title = (TextView) home.findViewById(R.id.adContainer).findViewById(R.id.native_ad_title);
        assertEquals("Sample app", title.getText().toString());
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(SplashAdScreen.class.getName(), splash.getComponent().getClassName());

        SplashAdScreen screen = Robolectric.buildActivity(SplashAdScreen.class, splash).setup().get();
        // Advances the looper clock by 1100 ms, enough for the splash to show the interstitial and
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
        assertTrue(AdWrapper.oneTimeInterstitial);
    }

    @Test
    public void splashShowingAdmobInterstitialMarksOneShown() {
        // The interstitial is placed in the static field and loaded before the splash is built.
        AdWrapper.interstitial = new com.google.android.gms.ads.InterstitialAd(RuntimeEnvironment.getApplication());
        AdWrapper.interstitial.loadAd(null);
        idle();

        Robolectric.buildActivity(SplashAdScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        assertTrue(AdWrapper.oneTimeInterstitial);
    }

    @Test
    public void loadedNativeInterstitialIsShownFullScreen() {
        AdWrapper wrapper = Robolectric.buildActivity(AdWrapper.class).setup().get();
        wrapper.loadAndShowNativeInterstitial();
        // Idling runs the load callback, which starts the full-screen native activity.
        idle();
        Intent full = shadowOf(wrapper).getNextStartedActivity();
        assertEquals(FBNativeFullAdActivity.class.getName(), full.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(FBNativeFullAdActivity.class, full).setup().get();
        assertEquals("Sample app", ((TextView) screen.findViewById(R.id.native_ad_title)).getText().toString());
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void closedLandscapeNativeInterstitialStopsFlipping() {
        AdWrapper wrapper = Robolectric.buildActivity(AdWrapper.class).setup().get();
        wrapper.loadAndShowNativeInterstitial();
        idle();
        ActivityController<FBNativeFullAdActivity> full = Robolectric.buildActivity(FBNativeFullAdActivity.class,
                shadowOf(wrapper).getNextStartedActivity()).setup();
        ViewFlipper flipper = (ViewFlipper) full.get().findViewById(R.id.flipper);
        full.get().findViewById(R.id.close).performClick();
        // After closing, the screen is taken down to destroy. Four more seconds of looper time
        // must leave the flipper on the same child.
        full.pause().stop().destroy();
        int shown = flipper.getDisplayedChild();
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals(shown, flipper.getDisplayedChild());
    }

    @Test
    public void bannerFlipperSwipesToTheNextBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        BannerFlipperView flipper = new BannerFlipperView(activity);
        flipper.addView(new View(activity));
        flipper.addView(new View(activity));
        parent.addView(flipper);
        // An exact 100x100 measure and layout give the flipper a size to swipe across.
        parent.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 100, 100);
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 80, 50, 0));
        // The finger moves 60 pixels to the left over 100 ms, which advances the flipper from
        // child 0 to child 1.
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 20, 50, 0));
        assertEquals(1, flipper.getDisplayedChild());
    }

    @Test
    public void adDialogShowsManagerAdOnlyOnceLoaded() {
        AdDialog early = new AdDialog();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // show with a transaction returns -2 here instead of a commit id. A dialog shown later,
        // once the Home screen is set up, does show the ad title.
        assertEquals(-2, early.show(home.getSupportFragmentManager().beginTransaction(), "ad"));

        AdDialog dialog = new AdDialog();
        dialog.show(home.getSupportFragmentManager(), "ad");
        TextView title = (TextView) dialog.getDialog().findViewById(R.id.native_ad_title);
        assertEquals("Sample app", title.getText().toString());
    }

    @Test
    public void adDialogRecreatedWithoutLoadedManagerShowsNoAd() {
        AdDialog restored = new AdDialog();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // the framework re-adds a recreated dialog without going through show()
        home.getSupportFragmentManager().beginTransaction().add(restored, "ad").commit();
        // Without a loaded manager the recreated dialog has no ad title view.
        assertNull(restored.getDialog().findViewById(R.id.native_ad_title));
    }

    @Test
    public void sessionActivityTimesItsSession() {
        ActivityController<SessionActivity> session = Robolectric.buildActivity(SessionActivity.class).setup();
        // Stopping the activity ends the session. Both the start and end lines must be logged, and
        // the whole log is the failure message.
        session.stop();
        String log = ShadowLog.getLogsForTag("FlurryAgent").toString();
        assertTrue(log, log.contains("event appsession started") && log.contains("event appsession ended"));
    }
}
