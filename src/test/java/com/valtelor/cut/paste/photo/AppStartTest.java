/*
 * Launches the app the way a launcher would, with camera and storage permissions already granted.
 * It resolves the entry activity from the package's launch intent and checks that the splash
 * screen hands over to the home screen after its delay. A second test checks that pressing back on
 * the splash before the delay stops the hand-over. save renders an activity's decor view at
 * display size and writes it as a PNG, so each launch leaves screenshots of the splash and home
 * screens.
 */
package com.valtelor.cut.paste.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The start command: launches the app as the host does and saves what its screens show under target/screens/. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void launcherShowsSplashThenHomeScreen() throws Exception {
        StandInServer.start(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(splash instanceof SplashScreenActivity);
        save(splash, "1-splash");

        // The splash hands over after about three seconds. The real sleep plus the 100 ms looper
        // advance lets the delayed step run before the checks.
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FrontActivity.class.getName(), next.getComponent().getClassName());

        FrontActivity home = Robolectric.buildActivity(FrontActivity.class, next).setup().get();
        // Advancing the looper one second lets work the home screen posted on startup run before
        // its paste tile is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(home.findViewById(R.id.imgpaste).isShown());
        save(home, "2-home");
    }

    @Test
    public void backOnSplashBeforeThreeSecondsOpensNothing() throws Exception {
        StandInServer.start(null);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        splash.get().onBackPressed();
        // The splash is also torn down, as happens after a back press. After the same wait as the
        // launch test, the empty started-activity queue shows the hand-over was cancelled.
        splash.pause().stop().destroy();
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring with EXACTLY at the display size and then laying out gives the view tree real
        // bounds matching the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The folder is resolved from the working directory and created if missing; a screenshot
        // with the same name overwrites the earlier one.
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
