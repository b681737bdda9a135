/*
 * Tests the three Wi-Fi screens against a faked connection and scan list. scan sets up the TestNet
 * connection to home and feeds the WifiManager shadow a fixed set of access points built by ap, so
 * every screen reads the same data. With withHome false, no scan result matches the connected
 * BSSID. Each screen test builds its activity through an ActivityController, waits on its periodic
 * updates with TestNet.idleUntil and tears it down in finally. The last test checks the
 * frequency-to-channel and band helpers directly.
 */
package info.prilevan.networksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.natasa.progressviews.CircleSegmentBar;
import com.natasa.progressviews.LineProgressBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiScreensTest {
    private static final String LOC = Manifest.permission.ACCESS_COARSE_LOCATION;

    /** Connected to "home" (channel 6); cafe and lab share channel 1; two networks on 5 GHz. */
    private static void scan(boolean withHome) throws Exception {
        TestNet.wifi(true);
        List<ScanResult> l = new ArrayList<>();
        if (withHome) {
            // 2437 MHz is channel 6. This entry carries the BSSID and level of the TestNet
            // connection, so it is the connected network.
            l.add(ap("home", TestNet.BSSID, 2437, -55));
        }
        // cafe and lab both sit at 2412 MHz, channel 1, which makes that one busy channel. five
        // and five2 are at 5180 and 5745 MHz in the 5 GHz band.
        l.add(ap("cafe", "02:00:00:00:00:02", 2412, -70));
        l.add(ap("lab", "02:00:00:00:00:03", 2412, -60));
        l.add(ap("five", "02:00:00:00:00:04", 5180, -65));
        l.add(ap("five2", "02:00:00:00:00:05", 5745, -75));
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(l);
    }

    private static ScanResult ap(String ssid, String bssid, int freq, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.frequency = freq;
        r.level = level;
        // Every entry gets the same capabilities string, which the strength screen's details must
        // show for the connected network.
        r.capabilities = "[WPA2-PSK-CCMP]";
        return r;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<Line> lines(LineChartView chart) {
        return chart.getLineChartData().getLines();
    }

    @Test
    public void strengthShowsConnectedApAfterTick() throws Exception {
        scan(true);
        ActivityController<WifiStrengthScanActivity> c =
                Robolectric.buildActivity(WifiStrengthScanActivity.class).setup();
        WifiStrengthScanActivity a = c.get();
        View screen = a.findViewById(android.R.id.content);
        try {
            // infos stays empty until the first update, so waiting for text there waits for the
            // screen's first tick.
            assertTrue(TestNet.idleUntil(() -> text(screen, R.id.infos).length() > 0, 3000));
            assertTrue(text(screen, R.id.rssi).startsWith("SSID : ") && text(screen, R.id.rssi).contains("home"));
            assertEquals("-55 dBm", text(screen, R.id.lev));
            // The connected network's -55 dBm must read 75 on the circle gauge.
            assertEquals(75f, ((CircleSegmentBar) a.findViewById(R.id.segment_bar)).getProgress(), 0);
            String infos = text(screen, R.id.infos);
            assertTrue(infos, infos.contains("IP  :  127.0.0.1") && infos.contains("[WPA2-PSK-CCMP]")
                    && infos.contains("Freq   :  2437 MHz"));
            a.findViewById(R.id.btn_internet).performClick();
            assertEquals("Internet is available", ShadowToast.getTextOfLatestToast());
            a.findViewById(R.id.btn_myip).performClick();
            Intent help = shadowOf(a).getNextStartedActivity();
            assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
            assertEquals("My IP", help.getStringExtra("title"));
            // Back from another screen, the gauge follows the signal again
            c.pause().stop();
            // The RSSI changes while the activity is stopped. After the restart the level text
            // must reach -40 dBm within 3 s, so updates have to resume.
            shadowOf(a.getSystemService(WifiManager.class).getConnectionInfo()).setRssi(-40);
            c.restart().resume();
            assertTrue(TestNet.idleUntil(() -> text(screen, R.id.lev).equals("-40 dBm"), 3000));
        } finally {
            // Runs the rest of the lifecycle even when an assertion fails.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void strengthAsksLocationOnScanResultsAndGpsWhenNoApMatches() throws Exception {
        scan(false);
        ActivityController<WifiStrengthScanActivity> c =
                Robolectric.buildActivity(WifiStrengthScanActivity.class).setup();
        WifiStrengthScanActivity a = c.get();
        Intent scanned = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        try {
            // The broadcast goes to the receivers registered with the application. Idling delivers
            // it, and it must lead to a permission request with code 74565.
            a.sendBroadcast(scanned);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(74565, shadowOf(a).getLastRequestedPermission().requestCode);
            // With no scan result matching the connected BSSID, a dialog must appear and infos
            // must stay empty.
            assertTrue(TestNet.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 3000));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("", text(a.findViewById(android.R.id.content), R.id.infos));
        } finally {
            c.pause().stop();
        }
        // Once stopped, no receiver for the scan-results action may remain, so destroy runs only
        // after this check.
        assertTrue(shadowOf(a.getApplication()).getReceiversForIntent(scanned).isEmpty());
        c.destroy();
    }

    @Test
    public void apGraphDrawsHumpPerNetworkAndLinePerBssidOnceLocationGranted() throws Exception {
        scan(true);
        ActivityController<APGraphActivity> c = Robolectric.buildActivity(APGraphActivity.class).setup();
        APGraphActivity a = c.get();
        try {
            // The support FragmentActivity puts a fragment index above the low 16 bits of the
            // request code. The mask recovers the code the fragment itself asked with.
            int code = shadowOf(a).getLastRequestedPermission().requestCode & 0xffff;
            shadowOf(a.getApplication()).grantPermissions(LOC);
            // Granting through the shadow calls nothing back, so the result is passed to every
            // fragment by hand, as the system would after the user agrees.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                f.onRequestPermissionsResult(code, new String[]{LOC}, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            LineChartView channel = (LineChartView) a.findViewById(R.id.chart);
            LineChartView strength = (LineChartView) a.findViewById(R.id.chart2);
            // A second tick adds a point to each BSSID's line instead of a new line.
            assertTrue(TestNet.idleUntil(() -> lines(strength).size() == 5
                    && lines(strength).get(4).getValues().size() >= 2, 3000));
            for (Line l : lines(strength)) {
                assertTrue(l.getValues().size() >= 2);
            }
            assertEquals(5, lines(channel).size());
            Line home = lines(channel).get(0);
            assertEquals(4f, home.getValues().get(0).getX(), 0);
            assertEquals(6f, home.getValues().get(1).getX(), 0);
            assertEquals(-55f, home.getValues().get(1).getY(), 0);
            assertEquals(36f, lines(channel).get(3).getValues().get(1).getX(), 0);
            // Four networks vanish at once: the next tick drops all their lines.
            shadowOf((WifiManager) a.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                    Collections.singletonList(ap("five2", "02:00:00:00:00:05", 5745, -75)));
            // Waiting for fewer than five lines and then asserting exactly one shows that all four
            // vanished networks go in a single tick, not one per tick.
            assertTrue(TestNet.idleUntil(() -> lines(strength).size() < 5, 3000));
            assertEquals(1, lines(strength).size());
            // A minute on, each line starts again under its network's name
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof APGraphActivity.StrengthFragment) {
                    // time is private, so reflection sets it on each StrengthFragment. 59 leaves
                    // the fragment one tick short of the restart the next assertions wait for.
                    Field time = APGraphActivity.StrengthFragment.class.getDeclaredField("time");
                    time.setAccessible(true);
                    time.setInt(f, 59);
                }
            }
            assertTrue(TestNet.idleUntil(() -> lines(strength).get(0).getValues().get(0).getX() == 0, 3000));
            assertEquals("five2", new String(lines(strength).get(0).getValues().get(0).getLabelAsChars()));
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void apListFiltersBandAndRanksChannelsLeastUsedFirst() throws Exception {
        scan(true);
        // The permission is granted before the activity is built, so the list is filled by the end
        // of setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOC);
        ActivityController<APScanListActivity> c = Robolectric.buildActivity(APScanListActivity.class).setup();
        APScanListActivity a = c.get();
        ListView aps = (ListView) a.findViewById(R.id.apList);
        ListView best = (ListView) a.findViewById(R.id.bestChanList);
        assertEquals(5, aps.getAdapter().getCount());
        // Row 3 is five at 5180 MHz: it must show channel 36, and its -65 dBm bar must read 55.
        View row = aps.getAdapter().getView(3, null, aps);
        assertEquals("five", text(row, R.id.apName));
        assertEquals("Channel : 36", text(row, R.id.apChan));
        assertEquals(55f, ((LineProgressBar) row.findViewById(R.id.apLev)).getProgress(), 0);

        ((Spinner) a.findViewById(R.id.band_spin)).setSelection(2);
        // Band position 2 keeps only the two 5 GHz networks, in scan order, so five2 comes second.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, aps.getAdapter().getCount());
        assertEquals("five2", text(aps.getAdapter().getView(1, null, aps), R.id.apName));

        // Only 2.4 GHz counts: channel 6 holds one network, channel 1 two.
        assertEquals(2, best.getAdapter().getCount());
        View first = best.getAdapter().getView(0, null, best);
        View second = best.getAdapter().getView(1, null, best);
        // Rows are ordered by count ascending, so channel 6 comes first. Each check joins a row's
        // name text and count text with a space.
        assertEquals("Chan : 6 1", text(first, R.id.bestChanName) + " " + text(first, R.id.bestChanNum));
        assertEquals("Chan : 1 2", text(second, R.id.bestChanName) + " " + text(second, R.id.bestChanNum));
        c.pause().stop().destroy();
    }

    @Test
    public void channelAndBandOfFrequency() {
        // 2.4 GHz channels are 5 MHz apart: 2412 is channel 1, and 2437 is five channels up at
        // channel 6.
        assertEquals(1, APScanListActivity.convertFrequencyToChannel(2412));
        assertEquals(6, APScanListActivity.convertFrequencyToChannel(2437));
        // 2484 MHz must give channel 14, although it lies 12 MHz past channel 13 and off the 5 MHz
        // step.
        assertEquals(14, APScanListActivity.convertFrequencyToChannel(2484));
        // In 5 GHz a channel is its frequency minus 5000, divided by 5: 5180 gives 36 and 5825
        // gives 165.
        assertEquals(36, APScanListActivity.convertFrequencyToChannel(5180));
        assertEquals(165, APScanListActivity.convertFrequencyToChannel(5825));
        // A frequency in neither band gives channel -1 and band type 0. Type 1 is 2.4 GHz,
        // including 2484, and type 2 is 5 GHz.
        assertEquals(-1, APScanListActivity.convertFrequencyToChannel(3000));
        assertEquals(1, APScanListActivity.getChannelType(2484));
        assertEquals(2, APScanListActivity.getChannelType(5180));
        assertEquals(0, APScanListActivity.getChannelType(3000));
    }
}
