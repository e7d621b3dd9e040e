/*
 * Gives IconGroupManager three name slots but only two ads, then inflates. Both ad names must
 * appear and exactly one slot must stay without a name, in whatever slots they land.
 */
package com.ixretra.icongroup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.ixretra.moreapp.AdInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconGroupManagerTest {
    @Test
    public void fewerAdsThanSlotsFillsSomeSlotsAndLeavesTheRestEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        IconGroupManager manager = new IconGroupManager();
        ArrayList<TextView> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(new TextView(context));
            manager.addIconGroup(new IconViewGroup(new IconView(context, 10, 10), names.get(i)));
        }
        ArrayList<AdInfo> ads = new ArrayList<>();
        for (String name : new String[]{"One", "Two"}) {
            AdInfo ad = new AdInfo();
            ad.setApp_name(name);
            ad.setIconInfo(new AdInfo.ImageInfo());
            // Each ad's icon bitmap is already in memory, so the test does not wait on any image.
            ad.getIconInfo().imageRef = new WeakReference<>(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
            ads.add(ad);
        }
        manager.loadAdInfo(ads);
        manager.inflate();

        // A sorted set makes the check independent of which slot got which ad.
        TreeSet<String> shown = new TreeSet<>();
        for (TextView name : names)
            shown.add(name.getText().toString());
        assertEquals("[, One, Two]", shown.toString());
    }
}
