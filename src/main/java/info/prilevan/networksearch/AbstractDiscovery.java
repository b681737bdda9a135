package info.prilevan.networksearch;

import android.os.AsyncTask;

import info.prilevan.network.Network.HostBean;

/**
 * A host discovery over the range start..end (IPv4 addresses as unsigned longs). Each host that
 * a subclass publishes reaches the scan screen on the UI thread; at the end the screen's
 * progress bar stops and the update listener, if any, is told.
 */
public abstract class AbstractDiscovery extends AsyncTask<Void, HostBean, Void> {

    public interface IOnUpdateListener {
        void onUpdateListener(Object discovery);
    }

    protected final ActivityDiscovery discover;
    protected long ip;
    protected long start;
    protected long end;
    private IOnUpdateListener listener;

    public AbstractDiscovery(ActivityDiscovery discover) {
        this.discover = discover;
    }

    public void setNetwork(long ip, long start, long end) {
        this.ip = ip;
        this.start = start;
        this.end = end;
    }

    public void setOnUpdateListener(IOnUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onProgressUpdate(HostBean... hosts) {
        if (!isCancelled()) {
            discover.addHost(hosts[0]);
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        finished();
    }

    @Override
    protected void onCancelled() {
        finished();
    }

    private void finished() {
        discover.stopDiscovering();
        if (listener != null) {
            listener.onUpdateListener(this);
        }
    }
}
