package info.prilevan.network.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The current Wi-Fi connection: this device's IP and the network's prefix length. Android gives
 * IPv4 addresses as ints with the first octet in the lowest byte.
 */
public class NetInfo {
    private final Context ctxt;
    public String ip = "0.0.0.0";
    public int cidr = 24;
    public String ssid = null;
    public String bssid = null;

    public NetInfo(Context ctxt) {
        this.ctxt = ctxt;
        getWifiInfo();
    }

    /**
     * Reads the connection again. A netmask of 0 (none known) leaves the prefix at /24.
     */
    public void getWifiInfo() {
        WifiManager wifi = (WifiManager) ctxt.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        ip = getIpFromIntSigned(info.getIpAddress());
        ssid = info.getSSID();
        bssid = info.getBSSID();
        int netmask = wifi.getDhcpInfo().netmask;
        cidr = netmask == 0 ? 24 : Integer.bitCount(netmask);
    }

    @Override
    public int hashCode() {
        return (ip + "/" + cidr + " " + ssid + " " + bssid).hashCode();
    }

    public static boolean isConnected(Context ctxt) {
        ConnectivityManager cm = (ConnectivityManager) ctxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public static long getUnsignedLongFromIp(String ip_addr) {
        String[] a = ip_addr.split("\\.");
        return (Long.parseLong(a[0]) << 24) + (Long.parseLong(a[1]) << 16)
                + (Long.parseLong(a[2]) << 8) + Long.parseLong(a[3]);
    }

    public static String getIpFromLongUnsigned(long ip_long) {
        return ((ip_long >> 24) & 0xFF) + "." + ((ip_long >> 16) & 0xFF) + "."
                + ((ip_long >> 8) & 0xFF) + "." + (ip_long & 0xFF);
    }

    public static String getIpFromIntSigned(int ip_int) {
        return (ip_int & 0xFF) + "." + ((ip_int >> 8) & 0xFF) + "."
                + ((ip_int >> 16) & 0xFF) + "." + ((ip_int >>> 24) & 0xFF);
    }
}
