package info.prilevan.network.Network;

import info.prilevan.networksearch.PingActivity;

// PLACEHOLDER (issue 4 makes it real)
public class TracerouteWithPing {
    public TracerouteWithPing(PingActivity context) {
    }

    public void executeTraceroute(String url, int maxTtl) {
    }
}
