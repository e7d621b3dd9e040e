/*
 * Sends the store's INSTALL_REFERRER broadcast with a referrer extra, then reads back what
 * ReferralReceiver stored and checks whether it started ReferrelService. The tests cover three
 * cases: utm_ values are kept and another key is dropped; parameters without a value do not stop
 * the later ones; an empty referrer stores nothing.
 */
package com.ixretra.advertiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferralReceiverTest {

    @Test
    public void installReferrerStoresUtmValuesAndStartsService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        // The referrer is percent-encoded: %3D is '=' and %26 is '&', so this decodes to three
        // key=value pairs.
        intent.putExtra("referrer", "utm_source%3Dstore%26utm_campaign%3Dspring%26other%3Dx");
        app.sendBroadcast(intent);
        // Runs the queued broadcast delivery, and with it onReceive, before the stored values are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> params = ReferralReceiver.retrieveReferralParams(app);
        assertEquals("store", params.get("utm_source"));
        assertEquals("spring", params.get("utm_campaign"));
        // A key outside the utm_ ones is not stored.
        assertNull(params.get("other"));
        // Storing values also starts ReferrelService to report them.
        assertEquals(ReferrelService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void parameterWithoutValueIsSkippedAndTheRestStored() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dstore%26utm_medium%3D%26gclid%26utm_campaign%3Dspring"));
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> params = ReferralReceiver.retrieveReferralParams(app);
        assertEquals("store", params.get("utm_source"));
        assertEquals("spring", params.get("utm_campaign"));
        assertEquals(ReferrelService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void emptyReferrerStoresNothingAndStartsNoService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ""));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ReferralReceiver.retrieveReferralParams(app).size());
        // When nothing is stored, no service is started.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
