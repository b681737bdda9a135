/*
 * Helpers shared by the tests. wifi fakes the device's connection state through Robolectric
 * shadows, and range points the app's discovery at chosen loopback addresses through its
 * preferences. scan and idleUntil wait for background work by pumping the main looper while
 * checking a condition. Tests call wifi and range before building the activity that reads them.
 */
package info.prilevan.networksearch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Test helpers: a Wi-Fi connection on this machine (127.0.0.1, gateway 127.0.0.1) and waiting for background work. */
public final class TestNet {
    /**
     * The connected network's BSSID. WifiScreensTest reuses it so that its home scan result
     * matches the connection.
     */
    public static final String BSSID = "02:00:00:00:00:01";

    public static void wifi(boolean connected) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same NetworkInfo serves as both the Wi-Fi network and the active network, and is
        // either fully CONNECTED or fully DISCONNECTED.
        NetworkInfo ni = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        shadowOf(cm).setActiveNetworkInfo(ni);
        WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setRssi(-55);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.gateway = 0x0100007f;
        dhcp.netmask = 0x00ffffff;
        shadowOf(wm).setDhcpInfo(dhcp);
    }

    /** Keeps scans on this machine: the app's own custom range setting. */
    public static void range(String start, String end) {
        // commit writes synchronously, so the range is stored before the next activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ip_custom", true).putString("ip_start", start).putString("ip_end", end).commit();
    }

    /** Taps the scan screen's Discover button and runs the main looper until its progress bar is gone. */
    public static boolean scan(ActivityDiscovery screen, long millis) throws Exception {
        screen.findViewById(R.id.btn_discover).performClick();
        final View bar = screen.findViewById(R.id.pbScan);
        // Not VISIBLE covers a bar hidden either as INVISIBLE or as GONE.
        return idleUntil(() -> bar.getVisibility() != View.VISIBLE, millis);
    }

    /** Runs the main looper until the condition holds, for up to the given time. */
    public static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // The do-while checks at least once, even with zero time. Each round idles the main
        // looper, then sleeps 20 ms so background threads can progress. On timeout it returns
        // false rather than throwing.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }
}
