/*
 * Covers three flows served by StandInServer: the exit dialog with its smart banner and icon
 * group; the more-apps list through InterstitialAD and InterstitialScreen; and that screen
 * recreated with no ads cached. start() clears every static ad list before each test, and waitFor
 * polls for the asynchronous image and list loads.
 */
package com.ixretra.moreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretra.fbcustomnative.R;
import com.ixretra.icongroup.IconGroup;
import com.ixretra.smartbanner.SmartBanner;

import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InHouseAdsTest {
    FragmentActivity activity;

    @Before
    public void start() throws Exception {
        StandInServer.start(null);
        SmartBanner.setSmartBannerInfoList(null);
        IconGroup.setAdInfoList(null);
        // These static caches would otherwise carry ads from one test into the next and skip the
        // server.
        InterstitialAD.adInfoList = null;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Polls up to 200 times, 50 ms apart, draining the main looper each round. The final assert
     * makes a timeout fail the test.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * A BitmapDrawable shows the image was downloaded, decoded and set.
     */
    static boolean hasBitmap(View view) {
        return ((ImageView) view).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void exitDialogShowsBannerAndIconGroupAndExits() throws Exception {
        ExitDialog exit = new ExitDialog();
        exit.show(activity.getSupportFragmentManager(), "exit");
        final AlertDialog dialog = (AlertDialog) exit.getDialog();
        final ViewGroup banner = (ViewGroup) dialog.findViewById(R.id.adContainer);
        final ViewGroup group = (ViewGroup) dialog.findViewById(R.id.advert_icongroup);
        // Waits until one banner view has its image, the icon group is visible and the fourth
        // slot's icon has loaded.
        waitFor(() -> banner.getChildCount() == 1 && hasBitmap(banner.getChildAt(0))
                && group.getVisibility() == View.VISIBLE
                && hasBitmap(group.getChildAt(3).findViewById(R.id.icongroup_iconview)));

        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < group.getChildCount(); i++)
            names.add(((TextView) group.getChildAt(i).findViewById(R.id.icongroup_name)).getText().toString());
        // The four served apps fill the four slots, one name each.
        assertEquals(new HashSet<>(java.util.Arrays.asList("Block Puzzle", "Quick Notes", "Sky Cast", "Pocket Chess")), names);

        banner.getChildAt(0).performClick();
        // A banner tap opens the first app's store page with utm_source smartbanner.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString()
                .startsWith("market://details?id=com.example.promo.puzzle&referrer=utm_source%3Dsmartbanner"));
        // The positive button finishes the host activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsListsServedAppsAndOpensTheStore() throws Exception {
        final InterstitialAD moreapp = new InterstitialAD(activity);
        moreapp.load();
        waitFor(moreapp::isAdLoaded);
        // show() starts InterstitialScreen; that intent is captured and used to build the screen.
        moreapp.show();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        InterstitialScreen screen = Robolectric.buildActivity(InterstitialScreen.class, intent).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.moreapp_list);
        // The four served apps give four rows.
        assertEquals(4, list.getAdapter().getCount());
        final View row = list.getAdapter().getView(1, null, list);
        assertEquals("Quick Notes", ((TextView) row.findViewById(R.id.advert_name)).getText().toString());
        // The feature and icon images load after the row is built, so the test waits for both.
        waitFor(() -> hasBitmap(row.findViewById(R.id.advert_fg)) && hasBitmap(row.findViewById(R.id.advert_icon)));

        // Tapping row 1 opens the second app's store page with utm_source moreapp.
        list.performItemClick(row, 1, 0);
        assertTrue(shadowOf(screen).getNextStartedActivity().getData().toString()
                .startsWith("market://details?id=com.example.promo.notes&referrer=utm_source%3Dmoreapp"));
    }

    /**
     * Passing a saved Bundle makes setup run onCreate as a restore.
     */
    @Test
    public void moreAppsScreenRecreatedWithoutCachedAdsCloses() {
        // start() left the static ad list empty, as it is after the process was killed
        assertTrue(Robolectric.buildActivity(InterstitialScreen.class).setup(new Bundle()).get().isFinishing());
    }
}
