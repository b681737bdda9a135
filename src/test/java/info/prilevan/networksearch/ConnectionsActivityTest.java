/*
 * Robolectric tests for ConnectionsActivity that open real loopback TCP connections, so the
 * connection table holds a known entry. Each test finds that entry's row by its ports through the
 * list's adapter. They cover the row text, the state spinner's filtering, and the blacklist
 * verdict that arrives later on the main thread. They also check that ConnectionsListAdapter
 * clears a recycled row's verdict and app icon. Every socket is kept in open and closed after each
 * test, so ports are freed between tests.
 */
package info.prilevan.networksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import info.prilevan.network.Utils.ConnectionsListAdapter;
import info.prilevan.network.Utils.NetStat;

import java.io.Closeable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsActivityTest {
    private final List<Closeable> open = new ArrayList<Closeable>();
    private ListView list;

    @After
    public void close() throws Exception {
        for (Closeable c : open) {
            c.close();
        }
    }

    /** This test's own TCP connection to a server on the given address: the client's socket. */
    private Socket connect(String address) throws Exception {
        // Port 0 takes any free port, and a backlog of 1 is enough for the single client. Binding
        // to the given address makes that address the client's destination, which the blacklist
        // test relies on.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(address));
        Socket client = new Socket(address, server.getLocalPort());
        open.add(server);
        open.add(client);
        // Accepting the queued connection gives the server-side socket, so it is closed with the
        // rest. The table then holds both directions, client to server and server to client.
        open.add(server.accept());
        return client;
    }

    private ConnectionsActivity open(boolean visible) {
        // setup() takes the activity through resume so it is visible, while create() stops after
        // onCreate.
        ConnectionsActivity screen = visible ? Robolectric.buildActivity(ConnectionsActivity.class).setup().get()
                : Robolectric.buildActivity(ConnectionsActivity.class).create().get();
        list = (ListView) screen.findViewById(R.id.listConnections);
        return screen;
    }

    /** The row of the connection from port spt to port dpt, or null. */
    private View row(int spt, int dpt) {
        // Searches the adapter rather than the ListView's children, so rows off screen are found
        // too. The row is built fresh by getView with no view to recycle.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            NetStat.Connection c = (NetStat.Connection) adapter.getItem(i);
            // Ports are stored as decimal strings, so the ints are turned into text before
            // comparing.
            if (c.spt.equals("" + spt) && c.dpt.equals("" + dpt)) {
                return adapter.getView(i, null, list);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsOwnEstablishedConnectionWithItsPorts() throws Exception {
        Socket client = connect("127.0.0.1");
        open(true);
        View row = row(client.getLocalPort(), client.getPort());
        assertNotNull(row);
        assertTrue(text(row, R.id.proto).startsWith("tcp"));
        assertEquals("Source 127.0.0.1:" + client.getLocalPort(), text(row, R.id.src));
        assertEquals("Destination 127.0.0.1:" + client.getPort(), text(row, R.id.dest));
    }

    @Test
    public void stateFilterKeepsOnlyThatStateAndAllRestoresAll() throws Exception {
        Socket client = connect("127.0.0.1");
        Spinner spinner = (Spinner) open(true).findViewById(R.id.spinnerState);
        int all = list.getAdapter().getCount();
        // Position 1 is expected to be ESTBLSH and position 0 the full list. Idling the main
        // looper lets the selection listener run before the counts are read.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ESTBLSH", spinner.getSelectedItem());
        // A strictly smaller count is possible because the table also holds entries in other
        // states, such as the test server's listening socket.
        assertTrue(list.getAdapter().getCount() < all);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("ESTBLSH", ((NetStat.Connection) list.getAdapter().getItem(i)).state);
        }
        assertNotNull(row(client.getLocalPort(), client.getPort()));
        spinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(all, list.getAdapter().getCount());
    }

    @Test
    public void listedDestinationIsBlackListedAndUnlistedIsSafe() throws Exception {
        // The test hosts file answers for 127.0.0.66 in the blacklist zone, not for 127.0.0.1.
        final Socket client = connect("127.0.0.66");
        open(false);
        // An array so that the anonymous observer can change the count. Only changes delivered on
        // the main looper count, so the wait ends once an update has reached the UI thread.
        final int[] redraws = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0] += Looper.myLooper() == Looper.getMainLooper() ? 1 : 0;
            }
        });
        // Fails the test if no such change arrives within 5000 ms.
        assertTrue(TestNet.idleUntil(() -> redraws[0] > 0, 5000));
        assertEquals("IP is black listed!", text(row(client.getLocalPort(), client.getPort()), R.id.blacklisted));
        // Swapping the ports selects the server side of the same connection, whose destination is
        // the client end, so its verdict and its state text are checked separately.
        View serverSide = row(client.getPort(), client.getLocalPort());
        assertEquals("Established", text(serverSide, R.id.state));
        assertEquals("IP is safe!", text(serverSide, R.id.blacklisted));
    }

    /**
     * Hand-made connections with fixed ports and state, so only the destination and the owning uid
     * differ between rows.
     */
    private static NetStat.Connection connection(String dst, int uid) {
        NetStat.Connection c = new NetStat.Connection();
        c.proto = "tcp";
        c.src = "127.0.0.1";
        c.spt = "40000";
        c.dst = dst;
        c.dpt = "80";
        c.state = "ESTBLSH";
        c.uid = "" + uid;
        return c;
    }

    @Test
    public void recycledRowDropsThePreviousVerdictAndIcon() throws Exception {
        ConnectionsActivity screen = open(false);
        // Uid 1000 is mapped to this package with a green icon, so the listed row shows an app
        // icon. Uid 99999 has no package, so its row must show none.
        shadowOf(screen.getPackageManager()).setPackagesForUid(1000, screen.getPackageName());
        shadowOf(screen.getPackageManager()).setApplicationIcon(screen.getPackageName(), new ColorDrawable(Color.GREEN));
        NetStat.Connection listed = connection("127.0.0.66", 1000);
        // Only the first connection is checked. The second stays unchecked, so its row must show
        // an empty verdict.
        listed.CheckIfIsBlacklisted();
        ConnectionsListAdapter adapter = new ConnectionsListAdapter(screen, R.layout.list_conn,
                new ArrayList<NetStat.Connection>(Arrays.asList(listed, connection("127.0.0.1", 99999))));
        View row = adapter.getView(0, null, list);
        assertEquals("IP is black listed!", text(row, R.id.blacklisted));
        assertNotNull(((ImageView) row.findViewById(R.id.app)).getDrawable());
        // The same row reused for a connection still being checked, of a uid with no app
        assertSame(row, adapter.getView(1, row, list));
        // These would fail if getView only set the verdict and icon when it has one, leaving the
        // first row's values in place.
        assertEquals("", text(row, R.id.blacklisted));
        assertNull(((ImageView) row.findViewById(R.id.app)).getDrawable());
    }
}
