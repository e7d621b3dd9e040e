/*
 * Each test stores referral values, starts ReferrelService once, and waits until it either stops
 * itself or schedules an alarm. It then checks either the request StandInServer received or the
 * retry alarm left behind. The server is stopped after every test.
 */
package com.ixretra.advertiser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReferrelServiceTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /**
     * Stores utm_source=iconad and starts the service with no flags and start id 1. It then waits
     * in 50 ms steps, at most 200 of them or about 10 s, draining the main looper each time. The
     * wait ends when the service stops itself or an alarm is scheduled.
     */
    ReferrelService run() throws Exception {
        ReferralReceiver.storeReferralParams(app, Collections.singletonMap("utm_source", "iconad"));
        ReferrelService service = Robolectric.buildService(ReferrelService.class).create().startCommand(0, 1).get();
        AlarmManager alarms = service.getSystemService(AlarmManager.class);
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf()
                && shadowOf(alarms).getScheduledAlarms().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    @Test
    public void postsStoredReferrerAndStopsOnSuccess() throws Exception {
        StandInServer.start(null);
        ReferrelService service = run();

        assertTrue(shadowOf(service).isStoppedBySelf());
        Map<String, String> request = StandInServer.requests.get(0);
        // The service posts to this path with the app's package name and each stored value as its
        // own parameter.
        assertEquals("/adnetwork/downloads.php", request.get("path"));
        assertEquals(app.getPackageName(), request.get("package_name"));
        assertEquals("iconad", request.get("utm_source"));
        // After a successful post, no retry alarm is left scheduled.
        assertNull(shadowOf(service.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void campaignWithSpaceAndReservedCharacterReachesServerAsStored() throws Exception {
        StandInServer.start(null);
        // run() stores utm_source after this, so the campaign must survive that second store. Its
        // space and '&' must arrive at the server unchanged.
        ReferralReceiver.storeReferralParams(app, Collections.singletonMap("utm_campaign", "spring sale&more"));
        ReferrelService service = run();

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("spring sale&more", StandInServer.requests.get(0).get("utm_campaign"));
    }

    @Test
    public void offlineRetriesEveryQuarterHour() throws Exception {
        // With no active network, the service must not stop; it schedules a retry instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ReferrelService service = run();

        assertFalse(shadowOf(service).isStoppedBySelf());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(service.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // 15 * 60 * 1000 = 900000 ms, a repeating interval of a quarter hour.
        assertEquals(15 * 60 * 1000, alarm.getIntervalMs());
        // The alarm's PendingIntent starts the same service again.
        assertEquals(ReferrelService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
