package info.prilevan.networksearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import info.prilevan.network.Network.NetInfo;

/**
 * Base of the screens that work on the current Wi-Fi network. While shown, it follows the
 * connection: when it is up, net is read again and setInfo runs; when it is gone, running tasks
 * are cancelled.
 */
public abstract class ActivityNet extends AppCompatActivity {
    protected Context ctxt;
    protected SharedPreferences prefs = null;
    protected NetInfo net = null;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getNetwork();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctxt = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(ctxt);
        net = new NetInfo(ctxt);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
        getNetwork();
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    private void getNetwork() {
        if (NetInfo.isConnected(ctxt)) {
            net.getWifiInfo();
            setInfo();
            setButtons(true);
        } else {
            setButtons(false);
            cancelTasks();
        }
    }

    protected abstract void setInfo();

    protected abstract void setButtons(boolean enab);

    protected abstract void cancelTasks();
}
