package info.prilevan.networksearch;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.BestChanAdapter;
import info.prilevan.network.Utils.Constants;
import info.prilevan.network.Utils.ListApAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Wi-Fi scan results, all or one band at a time, and the 2.4 GHz channels from the
 * least used to the most used.
 */
public class APScanListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Spinner bandSpin;
    private ListView apList;
    private ListView bestChanList;
    private ListApAdapter listApAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settingsPreferences = getSharedPreferences(Constants.IPNAME, MODE_PRIVATE);
        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);
        if (rotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_apscan_list);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.ap_list));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(
                GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("AP_List_Page");
        t.send(new HitBuilders.AppViewBuilder().build());
        Log.e("analytics events", "DONE");

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        bandSpin = (Spinner) findViewById(R.id.band_spin);
        apList = (ListView) findViewById(R.id.apList);
        bestChanList = (ListView) findViewById(R.id.bestChanList);

        // Scan results need location access from version 23 on; the lists are filled once it is
        // granted.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 74565);
        } else {
            showResults();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 74565 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showResults();
        }
    }

    private void showResults() {
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // ListApAdapter.filter clears and refills its list in place, so it gets a copy.
        List<ScanResult> results = new ArrayList<ScanResult>(wifi.getScanResults());

        listApAdapter = new ListApAdapter(this, R.layout.ap_list_row, results);
        apList.setAdapter(listApAdapter);
        bestChanList.setAdapter(new BestChanAdapter(this, R.layout.bestchan_row, results));

        // The band positions All, 2.4 GHz and 5 GHz are the channel types 0, 1 and 2.
        bandSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                listApAdapter.filter(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }

    public static int convertFrequencyToChannel(int freq) {
        return APGraphActivity.convertFrequencyToChannel(freq);
    }

    /**
     * 1 for the 2.4 GHz band, 2 for the 5 GHz band, 0 for any other frequency.
     */
    public static int getChannelType(int freq) {
        if (freq >= 2412 && freq <= 2484) {
            return 1;
        } else if (freq >= 5170 && freq <= 5825) {
            return 2;
        }
        return 0;
    }
}
