/*
 * Drives the IP tools screen, the ping screen and the port scan inside Robolectric against the
 * loopback address. Each ping or traceroute test builds a fresh IPToolsActivity through ipTools,
 * types a host and clicks a button. The intent that click records is either checked directly or
 * handed to run, which builds PingActivity from it and pumps the main looper until the progress
 * bar is GONE. The port scan test goes through the discovery screen instead: it binds a real
 * listening socket, adds a host row by hand and follows that row's ports button into
 * ActivityPortscan.
 */
package info.prilevan.networksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import info.prilevan.network.Network.HostBean;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpToolsTest {

    /** Types the host in IP tools, taps the button and returns the intent it starts. */
    private static Intent ipTools(String host, int button) {
        // setup() takes the activity through create, start and resume, so the button's click
        // listener is wired before the click below.
        IPToolsActivity tools = Robolectric.buildActivity(IPToolsActivity.class).setup().get();
        ((EditText) tools.findViewById(R.id.host)).setText(host);
        tools.findViewById(button).performClick();
        // getNextStartedActivity removes the recorded intent as it returns it, so each call sees
        // only the intent of this click.
        return shadowOf(tools).getNextStartedActivity();
    }

    /** Opens PingActivity with the intent and returns its text once the progress bar stops. */
    private static String run(Intent intent) throws Exception {
        PingActivity ping = Robolectric.buildActivity(PingActivity.class, intent).setup().get();
        final View bar = ping.findViewById(R.id.progressBarPing);
        // The ping work finishes off the main thread. idleUntil pumps the main looper so that
        // posted results reach the views, and the test fails if the bar still shows after 30 s.
        assertTrue(TestNet.idleUntil(() -> bar.getVisibility() == View.GONE, 30000));
        return ((TextView) ping.findViewById(R.id.term)).getText().toString();
    }

    @Test
    public void ipToolsStartsPingAndTracerouteOnTheTypedHost() {
        int[] buttons = {R.id.btn_ip_ping, R.id.btn_ip_trace};
        // Pairs with buttons by index: ping must put 2 in the mode extra and traceroute 1. A
        // missing extra reads as 0, which fails both.
        int[] modes = {2, 1};
        for (int i = 0; i < buttons.length; i++) {
            Intent started = ipTools("127.0.0.2", buttons[i]);
            assertEquals(PingActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("127.0.0.2", started.getStringExtra("ip"));
            assertEquals(modes[i], started.getIntExtra("mode", 0));
        }
    }

    @Test
    public void pingShowsPingsLines() throws Exception {
        String text = run(ipTools("127.0.0.1", R.id.btn_ip_ping));
        assertTrue(text, text.contains("bytes from 127.0.0.1"));
        assertTrue(text, text.contains("4 packets transmitted, 4 received"));
    }

    @Test
    public void tracerouteOfLoopbackShowsOneSuccessfulHop() throws Exception {
        String text = run(ipTools("127.0.0.1", R.id.btn_ip_trace));
        assertTrue(text, text.matches("127\\.0\\.0\\.1 \\d+\\. ms success\n\n"));
    }

    @Test
    public void emptyHostShowsNothingAndStopsTheProgressBar() throws Exception {
        for (int button : new int[] {R.id.btn_ip_ping, R.id.btn_ip_trace}) {
            // A host of one space counts as empty. Both modes must leave the terminal blank and
            // still hide the progress bar, or run times out.
            assertEquals("", run(ipTools(" ", button)));
        }
    }

    @Test
    public void portScanListsTheOpenPortOnly() throws Exception {
        // open keeps listening throughout. closed takes the next free port below it and is closed
        // at once, which gives a nearby port with no listener.
        ServerSocket open = bindBelow(1025);
        ServerSocket closed = bindBelow(open.getLocalPort());
        closed.close();
        try {
            TestNet.wifi(true);
            TestNet.range("127.0.0.1", "127.0.0.1");
            ActivityDiscovery screen = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
            screen.findViewById(R.id.btn_discover).performClick();
            HostBean host = new HostBean();
            host.ipAddress = "127.0.0.1";
            // The host is added by hand rather than found by discovery, so the list has a row at
            // position 0 whose ports button can be clicked.
            screen.addHost(host);
            ListView hosts = (ListView) screen.findViewById(R.id.output);
            // getView with a null convertView inflates a new row, so the button is reachable even
            // if the row was never laid out.
            hosts.getAdapter().getView(0, null, hosts).findViewById(R.id.btn_ports).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            ActivityPortscan scan = Robolectric.buildActivity(ActivityPortscan.class, intent).setup().get();
            final View bar = scan.findViewById(R.id.progressBarPorts);
            // The port scan gets up to 60 s. Each list item's string form is then joined with
            // newlines, so every entry can be matched as a whole line.
            assertTrue(TestNet.idleUntil(() -> bar.getVisibility() == View.GONE, 60000));
            ListView list = (ListView) scan.findViewById(R.id.list_ports);
            String shown = "";
            for (int i = 0; i < list.getCount(); i++) {
                shown += list.getItemAtPosition(i) + "\n";
            }
            assertTrue(shown, shown.contains("Port " + open.getLocalPort() + " open\n"));
            assertFalse(shown, shown.contains("Port " + closed.getLocalPort() + " open\n"));
        } finally {
            open.close();
        }
    }

    /** A listening socket on 127.0.0.1 at the highest free port below the limit. */
    private static ServerSocket bindBelow(int limit) throws IOException {
        // Counts down from limit - 1 and returns the first port that binds. A port in use throws
        // and the loop moves on to the next lower one.
        for (int port = limit - 1; port > 0; port--) {
            try {
                return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException taken) {
                // try the next one
            }
        }
        throw new IOException("no free port below " + limit);
    }
}
