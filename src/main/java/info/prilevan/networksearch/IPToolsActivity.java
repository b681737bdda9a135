/*
 * Screen where the user types a host and picks a network tool. It applies the rotation setting,
 * sets up the toolbar, logs an "IP_Tools_Page" view and loads a banner ad. Then it wires two
 * buttons that both go through startPing, each with its own mode.
 */
package info.prilevan.networksearch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.Constants;

/**
 * Takes a host and starts PingActivity on it: "mode" 2 pings, "mode" 1 runs a traceroute.
 */
public class IPToolsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settingsPreferences = this.getSharedPreferences(
                Constants.IPNAME, Context.MODE_PRIVATE);
        // Same rule as HelpActivity: the sensor orientation when isRotate is true, portrait
        // otherwise.
        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);
        if (rotate) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_ip_tools);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.ip_tools));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Add the view name in analytics
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        Tracker t = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("IP_Tools_Page");
        t.send(new HitBuilders.AppViewBuilder().build());

        //Ads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The ad loads asynchronously, and the rest of the screen is set up without waiting for
        // it.
        mAdView.loadAd(new AdRequest.Builder().build());

        // Kept in a field because the click handlers read its text only when tapped, not at
        // creation.
        host = (EditText) findViewById(R.id.host);

        Button btnPing = (Button) findViewById(R.id.btn_ip_ping);
        btnPing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPing(2);
            }
        });

        Button btnTrace = (Button) findViewById(R.id.btn_ip_trace);
        btnTrace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPing(1);
            }
        });
    }

    /**
     * mode travels as an int extra under "mode", so the receiver has to read it as an int.
     * DiscoveryTest expects the same key and the value 2 for a ping started from the scan list.
     */
    private void startPing(int mode) {
        // PingActivity refuses an empty host itself.
        Intent i = new Intent(this, PingActivity.class);
        // The text goes as typed, without trimming, so surrounding spaces reach PingActivity
        // unchanged.
        i.putExtra("ip", host.getText().toString());
        i.putExtra("mode", mode);
        startActivity(i);
    }
}
