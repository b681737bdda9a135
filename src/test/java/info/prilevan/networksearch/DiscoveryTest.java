/*
 * Robolectric tests that drive ActivityDiscovery end to end over loopback ranges set through
 * TestNet. A scan fills the ListView, whose drawn children are read back as "name (ip)" titles.
 * Buttons in those rows are clicked to check trusting, renaming, icons, blocking, and starting
 * ping or port scans. The scans are real, so each test waits on TestNet.scan and idles the main
 * looper before reading rows. The last test pauses the screen mid-scan to check the new-device
 * notification, the badge broadcast and the delayed rescan.
 */
package info.prilevan.networksearch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.prilevan.network.Utils.DatabaseHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for the rows under the launcher buttons
public class DiscoveryTest {
    private static final String NOMAC = "00:00:00:00:00:00";
    private ActivityController<ActivityDiscovery> ctl;
    private ActivityDiscovery screen;
    private ListView list;

    /**
     * Wi-Fi and the range are set before setup so that create and resume already see them. ctl is
     * kept so a test can pause, stop or destroy this screen.
     */
    private void open(String start, String end) throws Exception {
        TestNet.wifi(true);
        TestNet.range(start, end);
        ctl = Robolectric.buildActivity(ActivityDiscovery.class).setup();
        screen = ctl.get();
        list = (ListView) screen.findViewById(R.id.output);
    }

    private void scan() throws Exception {
        // Fails the test if the scan is not done within 20000 ms.
        assertTrue(TestNet.scan(screen, 20000));
    }

    /** The titles of the rows that the list shows. */
    private List<String> rows() {
        // Idling first lets pending adapter updates lay out, since only the ListView's children,
        // the rows actually drawn, are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.list)).getText().toString());
        }
        return titles;
    }

    private View row(int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(i);
    }

    private String ip(int i) {
        String t = ((TextView) row(i).findViewById(R.id.list)).getText().toString();
        return t.substring(t.lastIndexOf(' ') + 1).replaceAll("[()]", "");
    }

    @Test
    public void scanListsHostsAndSecondTapStops() throws Exception {
        open("127.0.0.1", "127.0.0.3");
        scan();
        List<String> rows = rows();
        assertEquals(3, rows.size());
        // 127.0.0.x have no MAC: the rows after this device's own share its trusted row and name
        assertTrue(rows.toString(), rows.contains("localhost (127.0.0.1)") && rows.toString().contains("127.0.0.3"));
        // The MAC field is hidden for the first host.
        assertEquals(View.GONE, row(0).findViewById(R.id.mac).getVisibility());

        View discover = screen.findViewById(R.id.btn_discover);
        // The first tap starts a scan and shows the progress bar. The second tap stops it, and
        // after a second of idling the list must be empty, so stopping also clears the rows.
        discover.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pbScan).getVisibility());
        discover.performClick();
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.pbScan).getVisibility());
        // The condition never holds, so this only idles for 1000 ms and its result is ignored.
        TestNet.idleUntil(() -> false, 1000);
        assertEquals(0, list.getCount());
    }

    @Test
    public void dnsDiscoveryFindsLocalhostOnly() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("discovery_method", "1").commit();
        open("127.0.0.1", "127.0.0.3");
        scan();
        assertEquals("[localhost (127.0.0.1)]", rows().toString());
    }

    @Test
    public void noWifiGivesToastAndPicker() throws Exception {
        open("127.0.0.2", "127.0.0.3");
        // Wi-Fi is turned off after the screen opened, so only the tap meets the lost connection.
        TestNet.wifi(false);
        screen.findViewById(R.id.btn_discover).performClick();
        assertEquals("Make sure you are in active WIFI connection.", ShadowToast.getTextOfLatestToast());
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(screen).getNextStartedActivity().getAction());
    }

    /**
     * Opens the row's edit dialog, types the name and confirms with the positive button. It relies
     * on that dialog being the latest one shown.
     */
    private void rename(int i, String name) {
        row(i).findViewById(R.id.btn_edit).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edittext)).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void trustedHostKeepsItsStoredNameAndUntrustDeletesIt() throws Exception {
        open("127.0.0.2", "127.0.0.3");
        scan();
        // Every 127.0.0.x host here has the MAC NOMAC, so trusting one writes a row under NOMAC,
        // which the count of 1 below checks.
        row(0).findViewById(R.id.btn_scannetwork_add).performClick();
        assertEquals("Trusted Device", ((TextView) row(0).findViewById(R.id.btn_scannetwork_add)).getText());
        rename(0, "nas");
        DatabaseHelper db = new DatabaseHelper(screen);
        assertEquals(1, db.getDevice(NOMAC).getCount());

        // A new screen knows only what the table holds
        ctl.pause().stop().destroy();
        // The destroyed screen's list is gone, so the name "nas" on the new screen can only come
        // from the table.
        open("127.0.0.2", "127.0.0.3");
        scan();
        assertTrue(rows().toString(), rows().contains("nas (" + ip(0) + ")"));
        assertEquals("Trusted Device", ((TextView) row(0).findViewById(R.id.btn_scannetwork_add)).getText());
        // Tapping the trusted button again untrusts the host: the NOMAC row is deleted and the
        // label reverts.
        row(0).findViewById(R.id.btn_scannetwork_add).performClick();
        assertEquals(0, db.getDevice(NOMAC).getCount());
        assertEquals("Untrusted Device", ((TextView) row(0).findViewById(R.id.btn_scannetwork_add)).getText());
    }

    @Test
    public void renameShowsTheNameAndKeepsItOnTheNextScan() throws Exception {
        open("127.0.0.2", "127.0.0.3");
        scan();
        String ip = ip(1);
        // Renaming an untrusted host writes nothing to the table, as the zero count shows. So the
        // name that survives the second scan must be kept by the screen itself.
        rename(1, "printer");
        assertTrue(rows().contains("printer (" + ip + ")"));
        assertEquals(0, new DatabaseHelper(screen).getDevice(NOMAC).getCount());
        scan();
        assertTrue(rows().toString(), rows().contains("printer (" + ip + ")"));
    }

    @Test
    public void presetIconIsStoredUnderTheIp() throws Exception {
        open("127.0.0.2", "127.0.0.3");
        scan();
        String ip = ip(0);
        row(0).findViewById(R.id.device_icon).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Choosing a preset closes the dialog and stores a non-empty value in the imageDeviceType
        // preferences, keyed by the host's IP. The value itself is not checked.
        d.findViewById(R.id.laptop_image).performClick();
        assertFalse(d.isShowing());
        String stored = screen.getSharedPreferences("imageDeviceType", 0).getString(ip, "");
        assertTrue(stored.length() > 0);
    }

    @Test
    public void blockCopiesMacOpensRouterAndHidesTheHost() throws Exception {
        open("127.0.0.10", "127.0.0.12");
        scan();
        String ip = ip(0);
        // Block copies the host's MAC, here NOMAC, to the clipboard, starts RouterLoginActivity
        // and removes the row, leaving 2 of 3.
        row(0).findViewById(R.id.btn_block).performClick();
        ClipboardManager cb = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(NOMAC, cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(RouterLoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        List<String> rows = rows();
        assertEquals(2, list.getCount());
        assertFalse(rows.toString(), rows.toString().contains(ip + "]"));

        // The next scan hides it too, and every drawn row is one of the other hosts
        scan();
        List<String> shown = new ArrayList<>();
        // ip(i) reads each drawn row. Sorting puts them in the same ascending order as others, so
        // the lists compare equal only when the blocked host is absent.
        for (int i = 0; i < rows().size(); i++) {
            shown.add(ip(i));
        }
        List<String> others = new ArrayList<>(Arrays.asList("127.0.0.10", "127.0.0.11", "127.0.0.12"));
        others.remove(ip);
        Collections.sort(shown);
        assertEquals(others, shown);
    }

    @Test
    public void pingAndPortsStartWithTheHostsIp() throws Exception {
        open("127.0.0.2", "127.0.0.3");
        scan();
        String ip = ip(1);
        // Ping is sent with mode 2, the same mode that IPToolsActivity's ping button uses.
        row(1).findViewById(R.id.btn_ping).performClick();
        Intent ping = shadowOf(screen).getNextStartedActivity();
        assertEquals(PingActivity.class.getName(), ping.getComponent().getClassName());
        assertEquals(ip, ping.getStringExtra("ip"));
        assertEquals(2, ping.getIntExtra("mode", 0));
        row(1).findViewById(R.id.btn_ports).performClick();
        Intent ports = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityPortscan.class.getName(), ports.getComponent().getClassName());
        assertEquals(ip, ports.getStringExtra("ip"));
    }

    @Test
    public void pausedScreenNotifiesNewDevicesAndRescans() throws Exception {
        open("127.0.0.2", "127.0.0.3");
        // Starting from 0, both hosts of 127.0.0.2..127.0.0.3 count as new, so the expected count
        // is 2.
        DefaultDiscovery.setCountSearchDriverConnect(0);
        screen.findViewById(R.id.btn_discover).performClick();
        // Pausing right after the tap makes the scan end while the screen is in the background,
        // which is the case that posts the notification.
        ctl.pause();
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(TestNet.idleUntil(() -> shadowOf(nm).size() == 1, 20000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("2 new devices connected", shadowOf(n).getContentText());
        // DEFAULT_ALL means sound, vibration and lights are all on.
        assertEquals(Notification.DEFAULT_ALL, n.defaults);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast carries the badge count, equal to the devices found.
        assertEquals(2, sent.get(sent.size() - 1).getIntExtra("badge_count", 0));
        assertEquals(2, DefaultDiscovery.getCountSearchDriverConnect());

        int toasts = ShadowToast.shownToastCount();
        // After SLEEP_BACKGROUND ms on the main looper, exactly one new toast, "Discovery
        // started", shows that the rescan began while the screen was paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ActivityDiscovery.SLEEP_BACKGROUND));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Discovery started", ShadowToast.getTextOfLatestToast());

        // Back on the screen, the rescan that the background scan left is dropped
        assertTrue(TestNet.idleUntil(() -> screen.findViewById(R.id.pbScan).getVisibility() != View.VISIBLE, 20000));
        // The resume comes after that rescan has ended. Idling SLEEP_BACKGROUND again adds no
        // toast, so no further scan starts.
        ctl.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ActivityDiscovery.SLEEP_BACKGROUND));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
