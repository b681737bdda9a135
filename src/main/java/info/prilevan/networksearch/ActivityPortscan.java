package info.prilevan.networksearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans the well-known ports 1-1024 of the "ip" extra, several at a time, and lists the open
 * ones as they are found.
 */
public class ActivityPortscan extends AppCompatActivity {

    private static final int PORT_MAX = 1024;
    private static final int THREADS = 32;
    // Connect timeouts in milliseconds: a host on the Wi-Fi network answers fast.
    private static final int TIMEOUT_WIFI = 300;
    private static final int TIMEOUT_OTHER = 1000;

    private Toolbar toolbar;
    private ProgressBar progressBarPorts;
    private ArrayAdapter<String> adapter;
    private int scanned = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settingsPreferences = this.getSharedPreferences(
                Constants.IPNAME, Context.MODE_PRIVATE);
        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);
        if (rotate) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_portscan);

        final String ip = getIntent().getStringExtra("ip");

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.ports));
        toolbar.setSubtitle(ip);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Add the view name in analytics
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        Tracker t = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("Portscan_Page");
        t.send(new HitBuilders.AppViewBuilder().build());

        //Ads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.list_ports)).setAdapter(adapter);
        progressBarPorts = (ProgressBar) findViewById(R.id.progressBarPorts);
        progressBarPorts.setMax(PORT_MAX);

        // ActivityDiscovery puts NetInfo.isConnected under "wifiDisabled": true means the Wi-Fi
        // is connected.
        boolean wifiConnected = getIntent().getBooleanExtra("wifiDisabled", false);
        scan(ip, wifiConnected ? TIMEOUT_WIFI : TIMEOUT_OTHER);
    }

    /**
     * Each port is tried on a pool thread. Results come back to the UI thread, where the open
     * ports are listed and the progress bar is hidden after the last port.
     */
    private void scan(final String ip, final int timeout) {
        ExecutorService pool = Executors.newFixedThreadPool(THREADS);
        for (int port = 1; port <= PORT_MAX; port++) {
            final int p = port;
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    final PingActivity.ScanPort scanPort = PingActivity.portIsOpen(ip, p, timeout);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (scanPort.isOpen()) {
                                adapter.add(getString(R.string.port_open, scanPort.getPort()));
                            }
                            scanned++;
                            progressBarPorts.setProgress(scanned);
                            if (scanned == PORT_MAX) {
                                progressBarPorts.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
        pool.shutdown();
    }
}
