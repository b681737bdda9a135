package info.prilevan.network.Network;

import android.os.AsyncTask;

import info.prilevan.networksearch.PingActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traceroute made of system pings: one "ping -c 1 -t ttl" per TTL from 1 up. A hop that runs out
 * of TTL answers with a "From x.x.x.x" line, and the destination with a "bytes from x.x.x.x" line.
 * Each hop is handed to PingActivity.refreshTrace as it comes.
 */
public class TracerouteWithPing {

    // "from 10.0.0.1 icmp_seq", "from 127.0.0.1: icmp_seq" or "from name (10.0.0.1): icmp_seq"
    private static final Pattern FROM = Pattern.compile("[Ff]rom (\\S+?)(?: \\(([^)]+)\\))?:? ");
    // Seconds ping waits for the answer of each hop.
    private static final String TIMEOUT = "1";

    private PingActivity context;

    public TracerouteWithPing(PingActivity context) {
        this.context = context;
    }

    /**
     * Runs off the UI thread, stops at the destination or after maxTtl hops, then stops the
     * progress bar of PingActivity.
     */
    public void executeTraceroute(String url, int maxTtl) {
        new TracerouteTask(url, maxTtl).execute();
    }

    private class TracerouteTask extends AsyncTask<Void, Void, Void> {
        private final String url;
        private final int maxTtl;

        TracerouteTask(String url, int maxTtl) {
            this.url = url;
            this.maxTtl = maxTtl;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Refused like PingActivity.ping: a host that starts with "-" would be read as an option.
            if (url == null || url.trim().isEmpty() || url.trim().startsWith("-")) {
                return null;
            }
            String host = url.trim();
            try {
                for (int ttl = 1; ttl <= maxTtl; ttl++) {
                    String[] str = {"ping", "-c", "1", "-t", String.valueOf(ttl), "-W", TIMEOUT, host};
                    long start = System.nanoTime();
                    Process pr = Runtime.getRuntime().exec(str);
                    BufferedReader in = new BufferedReader(new InputStreamReader(pr.getInputStream()));
                    boolean resolved = false;
                    boolean reached = false;
                    String hop = null;
                    float ms = 0;
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (line.startsWith("PING")) {
                            resolved = true;
                        }
                        Matcher m = FROM.matcher(line);
                        if (hop == null && m.find()) {
                            hop = m.group(2) != null ? m.group(2) : m.group(1);
                            reached = line.contains("bytes from");
                            ms = (System.nanoTime() - start) / 1000000f;
                        }
                    }
                    in.close();
                    pr.destroy();
                    if (!resolved) {
                        // Unknown host: ping wrote no header, one failure line ends the trace.
                        context.refreshTrace(new TracerouteContainer(host, 0, false));
                        break;
                    }
                    if (hop == null) {
                        // No answer within the timeout.
                        context.refreshTrace(new TracerouteContainer("*", (System.nanoTime() - start) / 1000000f, false));
                    } else {
                        context.refreshTrace(new TracerouteContainer(hop, ms, true));
                    }
                    if (reached) {
                        break;
                    }
                }
            } catch (IOException e) {
                // As in PingActivity.ping, an IOException ends the trace quietly.
                System.out.println(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            context.stopProgressBar();
        }
    }
}
