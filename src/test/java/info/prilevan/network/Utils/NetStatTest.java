/*
 * Checks NetStat.parse against single lines in the format of the kernel's tcp and tcp6 tables. The
 * parsed fields are joined with spaces, so one assertEquals shows every mismatch at once.
 */
package info.prilevan.network.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NetStatTest {
    private static void assertConnection(NetStat.Connection c, String... expected) {
        assertEquals(String.join(" ", expected),
                String.join(" ", c.proto, c.src, c.spt, c.dst, c.dpt, c.state, c.uid));
    }

    @Test
    public void decodesTcpAndTcp6LinesOfTheTables() {
        // The address word 0100007F is little-endian, so it reads 127.0.0.1. Port C66C is plain
        // hex, 12·4096+6·256+6·16+12 = 50796. State 01 becomes ESTBLSH, and the uid column gives
        // 10123.
        assertConnection(NetStat.parse("tcp", "   2: 0100007F:C66C 4200007F:95FD 01 00000000:00000000"
                        + " 00:00000000 00000000 10123        0 37247 2 0000000005882ebe 20 0 0 10 -1"),
                "tcp", "127.0.0.1", "50796", "127.0.0.66", "38397", "ESTBLSH", "10123");
        // IPv4-mapped ::ffff:127.0.0.1 shows as IPv4; 2001:db8::1 is four little-endian words.
        assertConnection(NetStat.parse("tcp6", "  0: 0000000000000000FFFF00000100007F:1F90"
                        + " B80D0120000000000000000001000000:01BB 06 00000000:00000000 00:00000000"
                        + " 00000000     0        0 0 1 0000000074a9c7d2 20 0 0 10 -1"),
                "tcp6", "127.0.0.1", "8080", "2001:db8:0:0:0:0:0:1", "443", "TMEWAIT", "0");
    }
}
