/*
 * Shows the signal strength of the connected Wi-Fi network as a circular segment bar, a dBm label,
 * a one-minute rolling line chart of RSSI, and a detail text with MAC, IP, link speed, encryption
 * and frequency taken from the scan result whose BSSID matches the connection. onCreate applies
 * the orientation preference, wires the buttons, ads and analytics, sends the user to the Wi-Fi
 * picker when Wi-Fi is not connected, shows a first reading and starts the chart. startChart runs
 * a one-second Timer whose ticks, posted to the UI thread, append a point, rebuild the chart and
 * call doGetWifi. A scan-results receiver, registered in onStart and removed in onStop, also calls
 * doGetWifi once coarse location permission is held, directly or through the permission callback.
 * onStop cancels the timer, and onRestart and the activity results for request codes 93 and 94
 * start it again.
 */
package info.prilevan.networksearch;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.natasa.progressviews.CircleSegmentBar;
import com.natasa.progressviews.utils.ProgressStartPoint;

import info.prilevan.network.Network.NetInfo;
import info.prilevan.network.Utils.Constants;
import info.prilevan.views.SpeedometerGauge;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import mehdi.sakout.fancybuttons.FancyButton;

public class WifiStrengthScanActivity extends AppCompatActivity {

	private Toolbar toolbar;

	/**
	 * rssi shows the SSID line, lev the dBm reading and infos the detail text that doGetWifi
	 * fills.
	 */
	private TextView rssi, infos, lev;
	private FancyButton myip, internet;
	/**
	 * Connection info captured in onCreate; startChart reads it for the chart's first point, so it
	 * must be set before startChart first runs.
	 */
	private WifiInfo wi;
	private WifiManager wifiManager;
	/**
	 * Assigned by the receiver and by every timer tick before they call doGetWifi, which reads it
	 * without assigning it.
	 */
	private WifiManager wifi;

	private InterstitialAd interstitial;

	private BroadcastReceiver receiver;

	private SpeedometerGauge speedometer;

    // chart variable
    private LineChartView chart;
    /**
     * Replaced on every tick by generateData.
     */
    private LineChartData data;
    private int numberOfLines = 1;
    private int maxNumberOfLines = 1;
    /**
     * One point per second, so 60 points make a one-minute sweep; resetViewport uses it for the x
     * range 0 to 59.
     */
    private int numberOfPoints = 60;

    float[][] randomNumbersTab = new float[maxNumberOfLines][numberOfPoints];

    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = false;
    private boolean pointsHaveDifferentColor;

    /**
     * Points of the current sweep, x being the second 0 to 59 and y the RSSI in dBm; cleared when
     * time wraps to 0 and on every startChart.
     */
    private ArrayList<PointValue> values = new ArrayList<PointValue>();
    private Timer t2;
    private int time = 0;
    /**
     * Last RSSI read by the chart, in dBm.
     */
    private float stren = 0;

    private CircleSegmentBar segmentBar;

    /**
     * Lets the GPS dialog in doGetWifi appear at most once; cleared when a matching scan result
     * fills the details or after the dialog is shown.
     */
    private boolean show = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        SharedPreferences settingsPreferences = getSharedPreferences(Constants.IPNAME, MODE_PRIVATE);
        // Defaults to Constants.ROTATE when the preference has never been saved.
        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);

        if (rotate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

		setContentView(R.layout.activity_wifi_strength_scan);

        chart = (LineChartView) findViewById(R.id.chart);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.wifi_strength_header));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
		
		rssi = (TextView)findViewById(R.id.rssi);
		lev = (TextView)findViewById(R.id.lev);
		infos = (TextView)findViewById(R.id.infos);
		
		internet = (FancyButton)findViewById(R.id.btn_internet);
		internet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isInternetAvailable()) {
					Toast.makeText(WifiStrengthScanActivity.this, getString(R.string.internet_y), Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(WifiStrengthScanActivity.this, getString(R.string.internet_n), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		myip = (FancyButton)findViewById(R.id.btn_myip);
		myip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent help = new Intent(WifiStrengthScanActivity.this, HelpActivity.class);
				help.putExtra("title", "My IP");
				help.putExtra("url", "http://tools.tracemyip.org/ipbox/md=1&pID=PID_PLACEHOLDER&uID=UID_PLACEHOLDER&pgB=013201&ttC=FF0000&trT=FFFFFF&erA=AED99E&orA=DEEFD7&nrC=666666&vrC=006666");
				startActivityForResult(help, 93);
			}
		});

        segmentBar = (CircleSegmentBar) findViewById(R.id.segment_bar);

        segmentBar.setCircleViewPadding(2); // Padding of circle view
        segmentBar.setWidthProgressBackground(100);
        segmentBar.setWidthProgressBarLine(60);
        segmentBar.setBackgroundColor(Color.GRAY);
        segmentBar.setStartPositionInDegrees(ProgressStartPoint.BOTTOM);
        segmentBar.setLinearGradientProgress(true);

		// Set screen name.
		Tracker t = ((GoogleAnalyticsApp) this.getApplication()).getTracker(
				GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		t.setScreenName("WiFi_Strength_Page");
		
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
		
		Log.e("analytics events", "DONE");
		
		// admob
		initializeAds();
		
		// check if wifi is connected
		// otherwise, redirect to wifi settings
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The activity keeps running after opening the picker, so the readings below still come
        // from whatever the Wi-Fi connection reports.
        if (!ni.isAvailable() || !ni.isConnected()) {
            Toast.makeText(getApplicationContext(), "Make sure you are in active WIFI connection.", Toast.LENGTH_SHORT).show();
      	  	Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
      	  	startActivity(intent);
        }


		LocationManager manager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		
	    WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
	    // Stored in the field, not a local, because startChart reads it for the first chart point.
	    wi = wifiManager.getConnectionInfo();

        rssi.setText("SSID : " + wi.getSSID());
        final int speed = wi.getRssi();

        segmentBar.setProgress(getPowerPercentage(speed));

        lev.setText(speed + " dBm");

        startChart();

        // Keeps the fixed viewport from resetViewport instead of fitting the axes to the data, so
        // the y range stays -100 to 0 dBm.
        chart.setViewportCalculationEnabled(false);


        // Runs on each scan-results broadcast while registered; without coarse location permission
        // on API 23 and later it asks for it, and the answer arrives in onRequestPermissionsResult
        // under the same request code.
        receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					if (Build.VERSION.SDK_INT >= 23 &&
							ActivityCompat.checkSelfPermission(WifiStrengthScanActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
									!= PackageManager.PERMISSION_GRANTED) {
						requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 74565);
					}
					else {
						doGetWifi();
					}
				}
			}
		};
	}

    /**
     * Restores the default display flags and the fixed viewport; each tick calls it before
     * generateData.
     */
    private void reset() {
        numberOfLines = 1;

        hasAxes = true;
        hasAxesNames = true;
        hasLines = true;
        hasPoints = true;
        shape = ValueShape.CIRCLE;
        isFilled = false;
        hasLabels = false;
        isCubic = false;
        hasLabelForSelected = false;
        pointsHaveDifferentColor = false;

        // Value selection follows hasLabelForSelected, which was just set false.
        chart.setValueSelectionEnabled(hasLabelForSelected);

        resetViewport();
    }

    private void resetViewport() {
        // Reset viewport height range to (-100,0)
        Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = -100;
        v.top = 0;
        v.left = 0;
        v.right = numberOfPoints - 1;
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }

    /**
     * Builds a single line from the values list and installs it on the chart; fill is always on
     * and points always off here, whatever isFilled and hasPoints hold.
     */
    private void generateData() {

        List<Line> lines = new ArrayList<Line>();

        Line line = new Line(values);
        line.setColor(ChartUtils.COLORS[0]);
        line.setShape(shape);
        line.setCubic(isCubic);
        line.setFilled(true);
        line.setHasLabels(hasLabels);
        line.setHasLabelsOnlyForSelected(hasLabelForSelected);
        line.setHasLines(hasLines);
        line.setHasPoints(false);

        lines.add(line);


        data = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("mn");
                axisY.setName("dBm");
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        // Negative infinity as base value makes the filled area extend down to the chart's bottom
        // edge rather than to a fixed dBm level.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; on denial nothing further happens until the next
        // broadcast asks again. doGetWifi can use the wifi field here because the request is made
        // only after the receiver has assigned it.
        if (requestCode == 74565 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            doGetWifi();
        }
    }

    public int getPowerPercentage(int power) {
        // Maps dBm onto the segment bar by an offset of 130; for example, -60 dBm gives 70 and -50
        // dBm gives 80. Anything at or below Constants.MIN_DBM is clamped to 0, and above -30 dBm
        // to 100.
        return  power <= Constants.MIN_DBM ? 0 : Math.min(power + 130, 100);
    }

    /**
     * Refreshes the readings from the latest scan: with no scan results only the dBm label is
     * updated from the connection info; otherwise the result matching the connected BSSID fills
     * the details, SSID, segment bar and dBm label.
     */
    private void doGetWifi() {

        List<ScanResult> results = null;

        // getScanResults may throw, for example without location permission; the exception is
        // logged and the code falls through to the empty-results branch.
        try {
            results = wifi.getScanResults();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        if (results == null || results.size() == 0) {
            WifiInfo wi = wifi.getConnectionInfo();
            int speed = wi.getRssi();
            lev.setText(speed + " dBm");
        }
        else {
            for (ScanResult result: results) {
                // Only the access point the device is connected to supplies details; scan results
                // from other networks are ignored.
                if (result.BSSID.equals(wifi.getConnectionInfo().getBSSID())) {
                    WifiInfo wi = wifi.getConnectionInfo();

                    // macaddress
                    String inf = "MAC  :  " + wi.getMacAddress() + "\n";

                    // ip address
                    inf += "IP  :  " + NetInfo.getIpFromIntSigned(wi.getIpAddress()) + "\n";

                    inf += getString(R.string.wifi_speed) + "  :  " + wi.getLinkSpeed() + " " + WifiInfo.LINK_SPEED_UNITS + "\n";

                    inf += "Encryption  :  " + result.capabilities + "\n";

                    inf += "Freq   :  " + result.frequency + " MHz";

                    infos.setText(inf);

                    show = false;

                    int speed = wi.getRssi();
                    rssi.setText("SSID : " + wi.getSSID());

                    int power = getPowerPercentage(speed);

                    // Resets the bar to 0 and then steps it up to the target; for -60 dBm,
                    // getPowerPercentage gives 70, so progress goes 1, 2, … 70 and ends at 70.
                    segmentBar.setProgress(0);

                    for (int i = 1; i <= power; i++) {
                        Log.d("bb", i + "");
                        segmentBar.setProgress(i);
                    }

                    lev.setText(speed + " dBm");

                    int level = WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), result.level);
                    int difference = (level * 100) / result.level;
                }
            }
        }

        // The details stay empty when no scan result matched, which is treated as a hint that
        // location is off; the dialog offers the location settings under request code 94.
        if (infos.getText().toString().equals("") && show) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setMessage("Please enable GPS to get all informations !");
            dialog.setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                    startActivityForResult(myIntent, 94);
                }
            });
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                }
            });
            dialog.show();

            show = false;
        }
    }
	
	/**
	 * Check if the device is connected to internet
	 * @return true if it's connected, false otherwise
	 */
	public boolean isInternetAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}

	/**
	 * Shows the interstitial and finishes at once, so leaving the screen always passes through the
	 * ad call.
	 */
	@Override
	public void onBackPressed() {
		interstitial.show();
		finish();
	}
	
	/**
	 * Initialize Google ADS
	 */
	private void initializeAds() {
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_interstitial));
		
	    AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
	    // Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		
		// Set an AdListener.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 93) {
			t2.cancel();
            startChart();
		}
		
		if (requestCode == 94) {
			Toast.makeText(this, "You can disable your gps now", Toast.LENGTH_SHORT).show();
			t2.cancel();
            startChart();
		}
	}

    /**
     * Starts a fresh one-minute chart: clears the counters and points, schedules a tick every 1000
     * ms starting at once, then adds a first point from the wi field. Any timer already held in t2
     * must be cancelled beforehand, since the field is overwritten here.
     */
    private void startChart() {
        time = 0;
        stren = 0;
        values.clear();

        t2 = new Timer();
        t2.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the work that reads Wi-Fi and
                // touches views is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time++;
                        // time runs 1, 2, … 59, 0; on the 60th tick it becomes 0, which clears the
                        // list below and starts a new sweep at the left edge.
                        time = time % 60;
                        wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wi = wifi.getConnectionInfo();
                        stren = wi.getRssi();
                        Log.d("adad", stren + " " + time);
                        PointValue pv = new PointValue(time, stren);

                        if (time == 0) {
                            values.clear();
                        }

                        values.add(pv);

                        reset();
                        generateData();

                        // Each tick also refreshes the text and segment bar, so the readings
                        // update without waiting for a scan broadcast.
                        doGetWifi();

                    }

                });

            }
        }, 0, 1000);



        // Because the tick is posted to the UI thread that is running this method, this point at x
        // = 0 is added before the first tick's point at x = 1.
        stren = wi.getRssi();

        PointValue pv = new PointValue(0, stren);

        values.add(pv);

        reset();
        generateData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop cancelled the timer, so a return to the screen starts the chart again.
        startChart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregisterReceiver in onStop, so scan broadcasts are handled only while the
        // activity is visible.
        registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from cancelling is logged so that the receiver is still unregistered and
        // analytics still told of the stop.
        try {
            t2.cancel();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        unregisterReceiver(receiver);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
