/*
 * Finds live hosts in the inclusive range start..end inherited from AbstractDiscovery.
 * doInBackground hands each address to a fixed pool. There getHost pings the address and reads its
 * MAC from the ARP table, and getHostname names each found host before publishProgress reports it.
 * The name comes from the previous scan's list or from a reverse lookup. getHost and
 * getHardwareAddress are static, so DnsDiscovery and MyAlarmReceiver reuse the same checks.
 * setListHostBean has to be called before the task runs for old names to carry over.
 */
package info.prilevan.networksearch;

import android.util.Log;

import info.prilevan.network.Network.HostBean;
import info.prilevan.network.Network.NetInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Checks every address from start to end with a bounded pool of threads. A host that answers, or
 * that the check put in the ARP table, is published with its name by reverse lookup and its MAC.
 */
public class DefaultDiscovery extends AbstractDiscovery {
    private static final String TAG = "DefaultDiscovery";
    /**
     * Public so MyAlarmReceiver sizes its pool the same way. At most 32 probes run at once, each
     * blocking up to TIMEOUT for the ping.
     */
    public static final int THREADS = 32;
    private static final int TIMEOUT = 500; // ms
    /**
     * Marks the absence of an ARP entry. getHost treats a host with this MAC as absent unless it
     * also answered the ping.
     */
    private static final String NOMAC = "00:00:00:00:00:00";

    // Number of hosts the last finished scan found; ActivityDiscovery compares it with the next.
    private static int countSearchDriverConnect = 0;
    // The previous scan's hosts: a name given to a host then is kept for the same IP and MAC.
    private List<HostBean> listHostBean = null;

    public DefaultDiscovery(ActivityDiscovery discover) {
        super(discover);
    }

    public static int getCountSearchDriverConnect() {
        return countSearchDriverConnect;
    }

    public static void setCountSearchDriverConnect(int count) {
        countSearchDriverConnect = count;
    }

    public void setListHostBean(List<HostBean> hosts) {
        listHostBean = hosts;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ExecutorService pool = Executors.newFixedThreadPool(THREADS);
        // i is a long, so addresses above 2^31 fit and i++ cannot wrap even when end is
        // 255.255.255.255. Both ends are included, so 10.0.0.1..10.0.0.3 queues three tasks.
        for (long i = start; i <= end; i++) {
            final String addr = NetInfo.getIpFromLongUnsigned(i);
            pool.execute(new Runnable() {
                public void run() {
                    HostBean host = getHost(addr);
                    // Tasks already queued keep running after cancel, so this check drops their
                    // late results. The slow reverse lookup also runs here on the pool thread
                    // rather than on the UI thread.
                    if (host != null && !isCancelled()) {
                        host.hostname = getHostname(host);
                        publishProgress(host);
                    }
                }
            });
        }
        // shutdown lets queued probes finish but refuses new ones. awaitTermination then blocks
        // this background thread until every probe is done or an hour passes, so the task normally
        // ends only after the last host is published.
        pool.shutdown();
        try {
            pool.awaitTermination(1, TimeUnit.HOURS);
        } catch (InterruptedException e) {
            // Cancelled
            pool.shutdownNow();
        }
        return null;
    }

    /**
     * A stored name is used only when both the IP and the MAC match an old host that has a name,
     * so a different device that took the same IP gets a fresh lookup. getCanonicalHostName
     * returns the address text itself when no name is found, and null comes back only when the
     * lookup throws.
     */
    private String getHostname(HostBean host) {
        if (listHostBean != null) {
            for (HostBean old : listHostBean) {
                if (host.ipAddress.equals(old.ipAddress) && host.hardwareAddress.equals(old.hardwareAddress)
                        && old.hostname != null) {
                    return old.hostname;
                }
            }
        }
        try {
            return InetAddress.getByName(host.ipAddress).getCanonicalHostName();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The host at ip with its MAC, or null when it neither answers nor shows in the ARP table.
     */
    public static HostBean getHost(String ip) {
        boolean reachable = false;
        try {
            reachable = InetAddress.getByName(ip).isReachable(TIMEOUT);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        // Read after isReachable, so an ARP entry that the probe created is already in the table.
        String mac = getHardwareAddress(ip);
        // The host counts as absent only when both checks fail. A host that answered but has no
        // ARP entry comes back with NOMAC as its MAC.
        if (!reachable && mac.equals(NOMAC)) {
            return null;
        }
        HostBean host = new HostBean();
        host.ipAddress = ip;
        host.hardwareAddress = mac;
        return host;
    }

    /**
     * The MAC of ip in the ARP table (/proc/net/arp), or NOMAC when it has none.
     */
    public static String getHardwareAddress(String ip) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Fields are split on runs of whitespace. The header line fails the column-0
                    // test, so only a line whose first field equals ip exactly and whose fourth
                    // field is six colon-separated hex pairs matches.
                    String[] s = line.trim().split("\\s+");
                    if (s.length >= 4 && s[0].equals(ip) && s[3].matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")) {
                        return s[3];
                    }
                }
            } finally {
                // finally closes the file even when a match returns early from inside the loop.
                reader.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't read the ARP table: " + e.toString());
        }
        return NOMAC;
    }
}
