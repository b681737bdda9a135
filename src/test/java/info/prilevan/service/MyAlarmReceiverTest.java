/*
 * Runs MyAlarmReceiver under Robolectric and checks the notification it posts after a scan. Before
 * each test, setup calls TestNet for Wi-Fi and a range of two loopback addresses. alarm() sends
 * the broadcast, drains the main looper and then blocks until the receiver's pending result
 * completes, so work that outlives onReceive has ended before any assertion runs. One test expects
 * one notice that counts both hosts as untrusted; the other stores their MAC as a known device and
 * expects no notice.
 */
package info.prilevan.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import info.prilevan.network.Utils.Constants;
import info.prilevan.network.Utils.DatabaseHelper;
import info.prilevan.networksearch.ActivityDiscovery;
import info.prilevan.networksearch.TestNet;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

@RunWith(RobolectricTestRunner.class)
public class MyAlarmReceiverTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void wifi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestNet.wifi(true);
        TestNet.range("127.0.0.2", "127.0.0.3");
    }

    /** Delivers the broadcast that the alarm's PendingIntent sends and waits until the receiver has finished. */
    private void alarm() throws Exception {
        Intent alarm = new Intent(app, MyAlarmReceiver.class);
        BroadcastReceiver receiver = null;
        // Robolectric registers the manifest's receiver itself; its instance is needed because the
        // pending result is read from it, and if none is found the receiver stays null and the
        // extract call fails.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof MyAlarmReceiver) {
                receiver = w.broadcastReceiver; // the manifest's
            }
        }
        app.sendBroadcast(alarm);
        // Robolectric delivers the broadcast on the main looper, so onReceive has not run until
        // the looper is idled.
        shadowOf(app.getMainLooper()).idle();
        ShadowBroadcastPendingResult result = Shadow.extract(shadowOf(receiver).getOriginalPendingResult());
        // The future completes once the receiver finishes its pending result; a TimeoutException
        // after 20 seconds fails the test rather than hanging it.
        result.getFuture().get(20, TimeUnit.SECONDS);
    }

    @Test
    public void notifiesUntrustedDevices() throws Exception {
        // The preference flag is switched off before the alarm so this case runs with isChecked
        // false.
        app.getSharedPreferences(Constants.IPNAME, 0).edit().putBoolean("isChecked", false).commit();
        alarm();
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("2 untrusted devices connected", shadowOf(n).getContentText());
        // The notice must not carry the default sound bit.
        assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
        // Tapping the notice must open ActivityDiscovery.
        assertEquals(ActivityDiscovery.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void silentWhenAllFoundAreTrusted() throws Exception {
        // 127.0.0.x have no ARP entry, so they all share the empty MAC
        new DatabaseHelper(app).insertDevice("00:00:00:00:00:00", "nas", null);
        alarm();
        assertEquals(0, shadowOf(nm).size());
    }
}
