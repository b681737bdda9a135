package info.prilevan.networksearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import SourceRabbit.ParallelComputing.ParallelTask;
import SourceRabbit.ParallelComputing.ParallelTaskExecutor;
import info.prilevan.network.Utils.ConnectionsListAdapter;
import info.prilevan.network.Utils.Constants;
import info.prilevan.network.Utils.IPAddresBlacklistChecker_ParallelTask;
import info.prilevan.network.Utils.NetStat;

import java.util.ArrayList;

/**
 * Lists the device's TCP and UDP connections with a state filter, and checks the destination of
 * each established connection against a DNS blacklist.
 */
public class ConnectionsActivity extends AppCompatActivity {

    private ConnectionsListAdapter adapter;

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
        setContentView(R.layout.activity_connections);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.connections));
        setSupportActionBar(toolbar);

        //Add the view name in analytics
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        Tracker t = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName("Connections_Page");
        t.send(new HitBuilders.AppViewBuilder().build());

        //Ads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        ArrayList<NetStat.Connection> connections = NetStat.getConnections();
        adapter = new ConnectionsListAdapter(this, R.layout.list_conn, connections);
        ((ListView) findViewById(R.id.listConnections)).setAdapter(adapter);

        Spinner spinnerState = (Spinner) findViewById(R.id.spinnerState);
        ArrayAdapter<CharSequence> states = ArrayAdapter.createFromResource(this,
                R.array.connection_states, android.R.layout.simple_spinner_item);
        states.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerState.setAdapter(states);
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.filter(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // One blacklist check per established connection, all at once; each task redraws the
        // rows after the checks.
        ArrayList<ParallelTask> tasks = new ArrayList<ParallelTask>();
        for (NetStat.Connection connection : connections) {
            if (connection.state.equals("ESTBLSH")) {
                tasks.add(new IPAddresBlacklistChecker_ParallelTask(adapter, connection));
            }
        }
        new ParallelTaskExecutor().execute(tasks);
    }
}
