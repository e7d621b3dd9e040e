/*
 * Feeds the three JSON ad parsers one complete entry (FULL) and copies each missing one field.
 * AdParser needs app_name and fg_image; IconGroupAdParser needs app_name but not fg_image;
 * SmartBannerAdParser needs app_desc. Bad input yields null unless an entry was already read.
 */
package com.ixretra.moreapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixretra.icongroup.IconGroupAdParser;
import com.ixretra.smartbanner.SmartBannerAdParser;
import com.ixretra.smartbanner.SmartBannerInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdParsersTest {
    static final String IMG = "{\"url\":\"http://a/i.png\",\"width\":40,\"height\":20}";
    static final String FULL = "{\"pkg_name\":\"a.b\",\"app_name\":\"AB\",\"cta_text\":\"Get\",\"app_desc\":\"d\","
            + "\"icon_image\":" + IMG + ",\"fg_image\":" + IMG + "}";

    @Test
    public void completeEntriesAreKeptAndEntriesMissingAFieldSkipped() {
        String noName = FULL.replace("\"app_name\":\"AB\",", "");
        String noDesc = FULL.replace("\"app_desc\":\"d\",", "");
        String noFeature = FULL.replace(",\"fg_image\":" + IMG, "");

        ArrayList<AdInfo> moreapp = AdParser.parse("[" + FULL + "," + noName + "," + noFeature + "]");
        assertEquals(1, moreapp.size());
        assertEquals("a.b", moreapp.get(0).getPkg_name());
        assertEquals("Get", moreapp.get(0).getCta_text());
        assertEquals("http://a/i.png", moreapp.get(0).getFeatureInfo().url);
        // The icon and feature images both use IMG, so width 40 and height 20 come from it.
        assertEquals(20, moreapp.get(0).getIconInfo().height);

        // This parser keeps the entry without fg_image but still drops the one without app_name.
        ArrayList<AdInfo> icons = IconGroupAdParser.parse("[" + noFeature + "," + noName + "]");
        assertEquals(1, icons.size());
        assertEquals(40, icons.get(0).getIconInfo().width);

        ArrayList<SmartBannerInfo> banners = SmartBannerAdParser.parse("[" + FULL + "," + noDesc + "]");
        assertEquals(1, banners.size());
        assertEquals(40, banners.get(0).getFeatureInfo().width);
    }

    @Test
    public void badJsonGivesNullUnlessEntriesWereReadBeforeIt() {
        assertNull(AdParser.parse("not json"));
        assertNull(IconGroupAdParser.parse("{}"));
        assertNull(SmartBannerAdParser.parse(null));
        // A non-object element after a good entry: the entry read before it is still returned.
        assertEquals(1, AdParser.parse("[" + FULL + ",5]").size());
        assertEquals(1, SmartBannerAdParser.parse("[" + FULL + ",\"x\"]").size());
        // Here the bad element comes first, so nothing has been read and null is returned.
        assertNull(IconGroupAdParser.parse("[5]"));
    }
}
