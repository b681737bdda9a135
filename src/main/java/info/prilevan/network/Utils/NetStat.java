package info.prilevan.network.Utils;

// PLACEHOLDER (issue 6 makes it real)
public class NetStat {
    public static class Connection {
        public String proto, src, spt, dst, dpt, state, uid;

        public Boolean isBlackListed() {
            return null;
        }

        public void CheckIfIsBlacklisted() {
        }
    }
}
