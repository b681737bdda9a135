/*
 * Finds hosts by name alone. It walks the inclusive range on the task's own thread, one reverse
 * lookup at a time, and publishes an address only when a name comes back, adding its MAC from
 * DefaultDiscovery.getHardwareAddress. A host that answers ping but has no name is never shown.
 */
package info.prilevan.networksearch;

import info.prilevan.network.Network.HostBean;
import info.prilevan.network.Network.NetInfo;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Publishes each address from start to end whose reverse lookup gives a name.
 */
public class DnsDiscovery extends AbstractDiscovery {
    public DnsDiscovery(ActivityDiscovery discover) {
        super(discover);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Cancel is checked before each address, so a cancelled task stops after the lookup in
        // progress.
        for (long i = start; i <= end && !isCancelled(); i++) {
            String addr = NetInfo.getIpFromLongUnsigned(i);
            try {
                String name = InetAddress.getByName(addr).getCanonicalHostName();
                // Without a name the lookup gives the address back
                if (!name.equals(addr)) {
                    HostBean host = new HostBean();
                    host.ipAddress = addr;
                    host.hostname = name;
                    host.hardwareAddress = DefaultDiscovery.getHardwareAddress(addr);
                    publishProgress(host);
                }
            } catch (IOException e) {
                // No name
            }
        }
        return null;
    }
}
