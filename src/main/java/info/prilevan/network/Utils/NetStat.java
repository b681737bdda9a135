package info.prilevan.network.Utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * The TCP and UDP connections of the running system, read from its /proc/net tables.
 */
public class NetStat {
    // DNS blacklist zone: an answer for the reversed octets of an IPv4 address means it is listed.
    private static final String BLACKLIST_ZONE = "bl.spamcop.net";
    // Short names of the kernel's socket states, by their number in the tables.
    private static final String[] STATES = {"UNKNOWN", "ESTBLSH", "SYNSENT", "SYNRECV", "FWAIT1",
            "FWAIT2", "TMEWAIT", "CLOSED", "CLSWAIT", "LASTACK", "LISTEN", "CLOSING"};

    public static class Connection {
        public String proto, src, spt, dst, dpt, state, uid;
        // null until CheckIfIsBlacklisted has run
        private Boolean blackListed;

        public Boolean isBlackListed() {
            return blackListed;
        }

        public void CheckIfIsBlacklisted() {
            String[] octets = dst.split("\\.");
            boolean listed = false;
            // Only an IPv4 destination can be looked up in the zone; any other is not listed.
            if (octets.length == 4) {
                try {
                    InetAddress.getByName(octets[3] + "." + octets[2] + "." + octets[1] + "."
                            + octets[0] + "." + BLACKLIST_ZONE);
                    listed = true;
                } catch (UnknownHostException e) {
                    // no answer: not listed
                }
            }
            blackListed = listed;
        }
    }

    public static ArrayList<Connection> getConnections() {
        ArrayList<Connection> connections = new ArrayList<Connection>();
        for (String proto : new String[]{"tcp", "tcp6", "udp", "udp6"}) {
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/" + proto))) {
                // The first line holds the column names.
                String line = reader.readLine();
                while ((line = reader.readLine()) != null) {
                    connections.add(parse(proto, line));
                }
            } catch (IOException e) {
                // A table the system does not have (such as tcp6 without IPv6) is left out.
                e.printStackTrace();
            }
        }
        return connections;
    }

    // "sl local_address rem_address st ... uid ...": addresses and ports in hex, uid in decimal.
    static Connection parse(String proto, String line) {
        String[] fields = line.trim().split("\\s+");
        String[] local = fields[1].split(":");
        String[] remote = fields[2].split(":");
        int state = Integer.parseInt(fields[3], 16);

        Connection c = new Connection();
        c.proto = proto;
        c.src = address(local[0]);
        c.spt = String.valueOf(Integer.parseInt(local[1], 16));
        c.dst = address(remote[0]);
        c.dpt = String.valueOf(Integer.parseInt(remote[1], 16));
        c.state = state < STATES.length ? STATES[state] : STATES[0];
        c.uid = fields[7];
        return c;
    }

    // The kernel prints the address as 32-bit words (one for IPv4, four for IPv6), each in
    // little-endian byte order. An IPv4-mapped IPv6 address comes back as its IPv4 address.
    private static String address(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int at = (i / 4 * 4 + 3 - i % 4) * 2;
            bytes[i] = (byte) Integer.parseInt(hex.substring(at, at + 2), 16);
        }
        try {
            return InetAddress.getByAddress(bytes).getHostAddress();
        } catch (UnknownHostException e) {
            return hex;
        }
    }
}
