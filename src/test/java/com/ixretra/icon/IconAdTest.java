/*
 * Builds an IconAd for an activity, the developer id "dev1" and an ImageView. It checks the
 * request StandInServer received, the bitmap shown in the view, and the store link opened when the
 * view is tapped.
 */
package com.ixretra.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IconAdTest {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showsServedIconAndTapOpensStoreWithReferrer() throws Exception {
        StandInServer.start(null);
        // Clears the static cached ad so that an actual request is made.
        IconAd.iconadInfo = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ImageView view = new ImageView(activity);
        new IconAd(activity, "dev1", view);
        // Polls up to 200 times, 50 ms apart, and drains the main looper so that a bitmap posted
        // there gets set.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        Map<String, String> request = StandInServer.requests.get(0);
        assertEquals("/promotion/iconad.php", request.get("path"));
        assertEquals(activity.getPackageName(), request.get("pkg_name"));
        assertEquals("dev1", request.get("developerid"));
        assertEquals("mobile", request.get("connectionmode"));

        view.performClick();
        // The referrer decodes to utm_source=iconad, utm_medium=appredirect, utm_term=this app's
        // package, utm_content=inhouse and utm_campaign=2. The target package comes from the
        // served ad.
        assertEquals("market://details?id=com.example.promo.puzzle&referrer=utm_source%3Diconad"
                        + "%26utm_medium%3Dappredirect%26utm_term%3D" + activity.getPackageName()
                        + "%26utm_content%3Dinhouse%26utm_campaign%3D2",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }
}
