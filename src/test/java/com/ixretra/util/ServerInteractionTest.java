/*
 * Checks ServerInteraction.requestServer against the local StandInServer. With a network
 * available, it sends the request, the pkg_name query value reaches the server, and it returns a
 * JSON reply whose iconurl points back at the requested host. Once Robolectric's
 * ConnectivityManager reports no active network, it returns null.
 */
package com.ixretra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerInteractionTest {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void requestServerPostsAndReturnsTheAnswerOnlyWhenOnline() throws Exception {
        StandInServer.start(null);
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://adserver.example/promotion/iconad.php?pkg_name=a.b&requestcount=1";

        JSONObject answer = new JSONObject(ServerInteraction.requestServer(context, url));
        assertTrue(answer.getString("iconurl").startsWith("http://adserver.example/"));
        assertEquals("a.b", StandInServer.requests.get(0).get("pkg_name"));

        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertNull(ServerInteraction.requestServer(context, url));
        // The server's request log still holds one entry, so the offline call returned null
        // without sending anything.
        assertEquals(1, StandInServer.requests.size());
    }
}
