/*
 * Shows live charts of nearby Wi-Fi access points built from the scan results Android reports, on
 * two swipeable tabs. One tab draws each access point as a peak at its channel, with the peak
 * height set to its signal level. The other tab draws each access point's level over a rolling
 * 60-second window. Each fragment, once Wi-Fi is enabled and coarse location is granted, starts a
 * one-second java.util.Timer that hops to the UI thread, reads the scan results and rebuilds its
 * chart. The timers live in static fields so that the activity's onDestroy can cancel them.
 */
package info.prilevan.networksearch;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Utils.AccessPoint;
import info.prilevan.network.Utils.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Hosts the toolbar, the ad banner and a ViewPager whose two tabs are supplied by
 * SectionsPagerAdapter.
 */
public class APGraphActivity extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager mViewPager;

    /**
     * Setup runs in a fixed order: orientation, layout, toolbar, analytics, ads, Wi-Fi check, then
     * the pager. The pager must come after setContentView because it is found in the inflated
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences settingsPreferences = getSharedPreferences
                (Constants.IPNAME, Context.MODE_PRIVATE);

        // When the "isRotate" key has never been saved, Constants.ROTATE is used as the default.
        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);

        // With true, the sensor decides the orientation; with false, the screen is locked to
        // portrait.
        if (rotate) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_apgraph);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Casts the application object to GoogleAnalyticsApp and sends one screen-view hit named
        // for this page each time the activity is created.
        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(
                GoogleAnalyticsApp.TrackerName.APP_TRACKER);

        t.setScreenName("AP_Graph_Page");
        t.send(new HitBuilders.AppViewBuilder().build());
        Log.e("analytics events", "DONE");

        initializeAds();

        //Making sure connection is ON and it is WIFI.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // If Wi-Fi is not available, this opens the system Wi-Fi picker but does not stop setup.
        // The tabs are still built, and each fragment separately checks whether Wi-Fi is enabled
        // before charting.
        if (!ni.isAvailable()) {
            Toast.makeText(getApplicationContext(), "Make sure WIFI is ON connection.",
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            startActivity(intent);
        }

        // Set the adapter that will supply the pages to the ViewPager
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Tab labels come from the adapter's getPageTitle, so the tab order follows getItem.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Setup the tabs
        tabLayout.setupWithViewPager(mViewPager);

    }

    /**
     * Loads a default ad request into the AdView declared in the layout.
     */
    private void initializeAds() {
        final AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Function which allows the conversion from frequency to channel.
     * Supported bands are 2.4Ghz and 5Ghz.
     * @param freq frequency
     * @return channel (-1 if different band)
     */
    public static int convertFrequencyToChannel(int freq) {
        // Both bands use 5 MHz per channel step, with integer division. For example, 2437 gives
        // (2437 - 2412) / 5 + 1 = 6, and 5180 gives (5180 - 5170) / 5 + 34 = 36. Any other
        // frequency gives -1. Channel 14 (2484 MHz) lies off that step.
        if (freq >= 2412 && freq <= 2484) {
            return freq == 2484 ? 14 : (freq - 2412) / 5 + 1;
        } else if (freq >= 5170 && freq <= 5825) {
            return (freq - 5170) / 5 + 34;
        } else {
            // In ChannelFragment, a -1 is plotted at x = -1, which is still inside its -2 to 16
            // viewport.
            return -1;
        }
    }

    /**
     * Maps pager position 0 to the channel chart and position 1 to the strength chart. Because
     * getCount returns 2, getItem and getPageTitle only receive 0 or 1, and the default branch and
     * the null title are not reached by the pager.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment instance;

            switch (position) {
                case 0:
                    // The section number stored is the one-based position, so 1 for this tab and 2
                    // for the strength tab.
                    instance = ChannelFragment.newInstance(position + 1);
                    break;
                case 1:
                    instance = StrengthFragment.newInstance(position + 1);
                    break;
                default:
                    instance = StrengthFragment.newInstance(position + 1);
            }

            return instance;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "CHANNEL";
                    break;
                case 1:
                    title = "STRENGTH";
                    break;
            }
            return title;
        }
    }

    /**
     * Keeps a history of levels for each access point, keyed by BSSID. values2 holds one
     * AccessPoint per BSSID, each with its own list of PointValues, and this list is redrawn as
     * one line per access point every second.
     */
    public static class StrengthFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Static, so every StrengthFragment shares it. Each startChart call replaces it, and the
         * activity's onDestroy cancels whichever timer was stored last.
         */
        public static Timer t2;
        public static final String tag = "Strength";

        private WifiManager wifi;
        private List<ScanResult> results;

        private LineChartView chart2;
        private LineChartData data2;
        /**
         * Overwritten with values2.size() by reset2 before every redraw. generateData2 reads
         * exactly this many entries.
         */
        private int numberOfLines2 = 1;

        private ArrayList<AccessPoint> values2 = new ArrayList<>();

        /**
         * These styling defaults are replaced by reset2 on every tick, so changing them here has
         * no lasting effect.
         */
        private boolean hasAxes2 = true;
        private boolean hasAxesNames2 = true;
        private boolean hasLines2 = true;
        private boolean hasPoints2 = true;
        private ValueShape shape2 = ValueShape.CIRCLE;
        private boolean isFilled2 = false;
        private boolean hasLabels2 = false;
        private boolean isCubic2 = false;
        private boolean hasLabelForSelected2 = false;

        /**
         * Seconds since the last rebuild, kept in 0..59. It is also the x coordinate of every
         * point added.
         */
        private int time = 0;

        public static StrengthFragment newInstance(int sectionNumber) {
            StrengthFragment fragment = new StrengthFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_strength, container, false);

            chart2 = (LineChartView) rootView.findViewById(R.id.chart2);

            // Automatic viewport fitting is turned off so that the fixed dBm-by-seconds range set
            // in resetViewport2 stays in place as points arrive.
            chart2.setViewportCalculationEnabled(false);

            wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            // If Wi-Fi is not enabled when the view is created, no timer starts and the chart
            // stays empty until the view is created again.
            if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                // From API 23, reading scan results needs the coarse location grant at run time.
                // Without it, the chart is started from onRequestPermissionsResult, which checks
                // the same request code 4565.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getActivity().checkSelfPermission(
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]
                                        {Manifest.permission.ACCESS_COARSE_LOCATION},
                                4565);
                    } else {
                        startChart();
                    }
                } else {
                    startChart();
                }
            }

            return rootView;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
            // Only the first grant result is checked, since a single permission was requested. A
            // denial leaves the chart idle, and nothing here asks again.
            if (requestCode == 4565 && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startChart();
            }
        }

        /**
         * Clears the counter and the history, then schedules a task with no delay and a 1000 ms
         * period. The task runs on the Timer's thread, so it posts its work to the UI thread. That
         * keeps all access to values2, time and the chart on one thread.
         */
        private void startChart() {
            time = 0;
            values2.clear();

            t2 = new Timer();
            t2.schedule(new TimerTask() {
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        // startChart sets time to 0, so the first tick makes it 1
                                        // and goes through the update branch with an empty list.
                                        // Every result therefore becomes a new AccessPoint on that
                                        // first tick. The full rebuild happens when the count
                                        // reaches 60 and wraps to 0.
                                        time++;
                                        time = time % 60;

                                        wifi = (WifiManager) getActivity()
                                                .getSystemService(Context.WIFI_SERVICE);
                                        results = wifi.getScanResults();

                                        AccessPoint ap;
                                        PointValue pv;

                                        // The counter runs 1 to 59 and then wraps to 0, once a
                                        // minute. At 0 every line is rebuilt from the current scan
                                        // with a single point labelled with its SSID, so the x
                                        // range never needs to go past the 0 to 59 viewport.
                                        if (time == 0) {
                                            values2.clear();
                                            for (final ScanResult sr2: results) {
                                                ap = new AccessPoint(sr2.BSSID, true,
                                                        new ArrayList<PointValue>());
                                                pv = new PointValue(time, sr2.level);
                                                pv.setLabel(sr2.SSID);
                                                ap.getLine().add(pv);
                                                values2.add(ap);
                                            }
                                        } else {
                                            // Matching works like this. While the first scan
                                            // result is being checked, every stored access point
                                            // is marked unavailable. Any stored point that matches
                                            // a scan result's BSSID is marked available again and
                                            // gets a new point. For example, with stored A, B and
                                            // a scan of A, C: A and B are cleared, A is re-marked
                                            // and extended, C is appended, and the removal pass
                                            // then drops B.
                                            boolean notInList = false;
                                            boolean first = true;
                                            for (final ScanResult  sr2: results) {
                                                notInList = false;
                                                for (final AccessPoint ap2: values2) {
                                                    if (first) {
                                                        ap2.setAvailable(false);
                                                    }
                                                    // Matching relies on AccessPoint.equals accepting
                                                    // the BSSID string. notInList is set true on a
                                                    // match, and if it stays false the result is added
                                                    // as a new AccessPoint.
                                                    if (ap2.equals(sr2.BSSID)) {
                                                        ap2.setAvailable(true);
                                                        ap2.getLine().add(new PointValue(time,
                                                                sr2.level).setLabel(""));
                                                        notInList = true;
                                                    }
                                                }
                                                first = false;
                                                // A newly appended point carries the SSID label, so
                                                // each access point's name appears at the x position
                                                // where it was first seen.
                                                if (!notInList) {
                                                    ap = new AccessPoint(sr2.BSSID,
                                                            true, new ArrayList<PointValue>());
                                                    ap.getLine().add(new PointValue(time,
                                                            sr2.level).setLabel(sr2.SSID));
                                                    values2.add(ap);
                                                }
                                            }
                                            // Entries are removed through the Iterator so that the
                                            // list can shrink while it is being traversed.
                                            // Removing directly from the list inside a for-each
                                            // loop would throw. An empty scan never runs the
                                            // marking loop, so no entries are removed on that
                                            // tick.
                                            try {
                                                for (Iterator<AccessPoint> it = values2.iterator(); it.hasNext(); ) {
                                                    if (!it.next().isAvailable()) {
                                                        it.remove();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // reset2 must run first because it sets numberOfLines2 to
                                        // the current list size, and generateData2 indexes values2
                                        // up to that count.
                                        reset2();
                                        generateData2();

                                    }
                                });
                            }
                        },
                    //Timer Constants
                    0, 1000);
        }


        /**
         * Applies the strength chart's style on every tick: plain straight lines, no point
         * markers, and labels turned on. Only the points carrying an SSID show visible text.
         */
        private void reset2() {
            numberOfLines2 = values2.size();

            hasAxes2 = true;
            hasAxesNames2 = true;
            hasLines2 = true;
            hasPoints2 = false;
            shape2 = ValueShape.SQUARE;
            isFilled2 = false;
            hasLabels2 = true;
            isCubic2 = false;
            hasLabelForSelected2 = false;

            resetViewport2();
        }

        /**
         * Starts from a copy of the maximum viewport, then fixes the y range to -100..0 dBm and
         * the x range to 0..59 seconds. This matches the range time can take.
         */
        private void resetViewport2() {
            final Viewport v = new Viewport(chart2.getMaximumViewport());
            v.bottom = -100;
            v.top = 0;
            v.left = 0;
            v.right = 59;
            chart2.setMaximumViewport(v);
            chart2.setCurrentViewport(v);
        }
        
        private void generateData2() {
            List<Line> lines = new ArrayList<>();
            for (int i = 0; i < numberOfLines2; ++i) {
                Line line = new Line(values2.get(i).getLine());
                line.setColor(ChartUtils.COLORS[i % ChartUtils.COLORS.length]);
                line.setShape(shape2);
                line.setCubic(isCubic2);
                line.setFilled(isFilled2);
                line.setHasLabels(hasLabels2);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected2);
                line.setHasLines(hasLines2);
                line.setHasPoints(hasPoints2);

                lines.add(line);
            }

            data2 = new LineChartData(lines);

            if (hasAxes2) {
                Axis axisX = new Axis();
                Axis axisY = new Axis().setHasLines(true);
                if (hasAxesNames2) {
                    axisX.setName("Time (sec)");
                    axisY.setName("Strength (dBm)");
                }
                data2.setAxisXBottom(axisX);
                data2.setAxisYLeft(axisY);
            } else {
                data2.setAxisXBottom(null);
                data2.setAxisYLeft(null);
            }

            // Sets the base value for filled areas to negative infinity, matching the setting used
            // in the channel chart.
            data2.setBaseValue(Float.NEGATIVE_INFINITY);

            chart2.refreshDrawableState();
            // Replaces the chart's data wholesale on each tick rather than updating it in place.
            // The invalidate call below then requests a redraw.
            chart2.setLineChartData(data2);
            chart2.refreshDrawableState();

            chart2.invalidate();

        }

    }

    /**
     * Draws the current scan only, with no history. Each access point becomes a three-point filled
     * cubic line peaking at its channel and level.
     */
    public static class ChannelFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Static and shared across instances in the same way as StrengthFragment.t2. It is
         * cancelled from the activity's onDestroy.
         */
        public static Timer t2;
        public static final String tag = "Channel";

        private WifiManager wifi;
        private List<ScanResult> results;

        private LineChartView chart;
        private LineChartData data;
        private int numberOfLines = 1;
        /**
         * values holds one row per scan result: index 0 is the channel and index 1 is the level in
         * dBm. names holds the SSIDs in the same order. Both are reallocated by reset on every
         * tick.
         */
        int[][] values;
        String[] names;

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

        private int time = 0;

        public static ChannelFragment newInstance(int sectionNumber) {
            ChannelFragment fragment = new ChannelFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_channel, container, false);

            chart = (LineChartView) rootView.findViewById(R.id.chart);

            chart.setViewportCalculationEnabled(false);

            wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (getActivity().checkSelfPermission(
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]
                                        {Manifest.permission.ACCESS_COARSE_LOCATION},
                                4565);
                    } else {
                        startChart();
                    }
                } else {
                    startChart();
                }
            }

            return rootView;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                               int[] grantResults) {
            if (requestCode == 4565 && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startChart();
            }
        }

        /**
         * Each tick simply redraws from the latest scan results. Unlike StrengthFragment, nothing
         * is kept between ticks.
         */
        private void startChart() {
            time = 0;
            t2 = new Timer();
            t2.schedule(new TimerTask() {
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        time++;
                                        time = time % 60;
                                        doGetWifi();
                                    }
                                });
                            }
                        },
                    //Timer Constants
                    0, 1000);
        }

        /**
         * Uses the WifiManager captured in onCreateView. It does not start a scan, so it reads
         * whatever results the system currently holds.
         */
        private void doGetWifi() {
            results = wifi.getScanResults();

            Log.d("Aps : ", String.valueOf(results.size()));
            generateValues(results);
        }

        /**
         * Either branch sizes the arrays through reset first, so generateData always finds
         * numberOfLines rows. With zero results, reset(0) gives zero lines, but the axes are still
         * drawn.
         */
        private void generateValues(List<ScanResult> results) {

            // no networks found
            if (results == null || results.size() == 0) {
                reset(0);
                generateData();
                resetViewport();
                Log.d("aa", "Plotting data: no networks");
            } else {
                reset(results.size());
                for (int i = 0; i < results.size(); i++) {
                    Log.d("aaaaa", String.valueOf(results.get(i).frequency));
                    names[i] = results.get(i).SSID;
                    // Channels on the 2.4 GHz band fall inside the -2..16 viewport. For example,
                    // 5180 MHz converts to 36, which lies beyond the right edge at 16, so 5 GHz
                    // peaks fall outside the visible range.
                    values[i][0] = convertFrequencyToChannel(results.get(i).frequency);
                    values[i][1] = results.get(i).level;
                }
                generateData();
                resetViewport();
            }

        }

        /**
         * Allocates the value and name arrays for size entries and applies the channel chart's
         * style. Value selection is disabled, matching labels that are always shown rather than
         * shown only on selection.
         */
        private void reset(int size) {
            numberOfLines = size;
            values = new int[size][2];
            names = new String[size];

            hasAxes = true;
            hasAxesNames = true;
            hasLines = true;
            hasPoints = true;
            shape = ValueShape.CIRCLE;
            isFilled = true;
            hasLabels = true;
            isCubic = true;
            hasLabelForSelected = false;
            pointsHaveDifferentColor = false;

            chart.setValueSelectionEnabled(hasLabelForSelected);

            resetViewport();
        }

        /**
         * The x range of -2..16 leaves room for each peak's feet, which sit two channels either
         * side. For example, channel 1 spans -1..3, and channel 14 spans 12..16.
         */
        private void resetViewport() {
            // Reset viewport height range to (-100,0)
            final Viewport v = new Viewport(chart.getMaximumViewport());
            v.bottom = -100;
            v.top = 0;
            v.left = -2;
            v.right = 16;
            chart.setMaximumViewport(v);
            chart.setCurrentViewport(v);
        }

        private void generateData() {
            List<Line> lines = new ArrayList<>();
            for (int i = 0; i < numberOfLines; ++i) {

                // Reads the field values before the local list below shadows that name for the
                // rest of the loop body.
                float x = values[i][0];
                float y = values[i][1];

                List<PointValue> values = new ArrayList<>();

                // For a channel of 6 at -50 dBm, this makes the points (4,-100), (6,-50) and
                // (8,-100). Cubic smoothing and fill turn them into a hump, and only the peak
                // carries the SSID label.
                values.add(new PointValue(x - 2, -100).setLabel(""));
                values.add(new PointValue(x, y).setLabel(names[i]));
                values.add(new PointValue(x + 2, -100).setLabel(""));

                Line line = new Line(values);
                line.setColor(ChartUtils.COLORS[i % ChartUtils.COLORS.length]);
                line.setShape(shape);
                line.setCubic(isCubic);
                line.setFilled(isFilled);
                line.setHasLabels(hasLabels);
                line.setHasLabelsOnlyForSelected(hasLabelForSelected);
                line.setHasLines(hasLines);
                line.setHasPoints(hasPoints);
                if (pointsHaveDifferentColor) {
                    line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
                }
                lines.add(line);
            }

            data = new LineChartData(lines);

            if (hasAxes) {
                // The x-axis ticks are listed by hand from -2 to 16. Ticks -2, -1, 0, 11, 13, 15
                // and 16 get empty labels, 1 gets an explicit "1", and the rest use the library's
                // default formatting.
                ArrayList<AxisValue> listV = new ArrayList<>();
                listV.add(new AxisValue(-2, "".toCharArray()));
                listV.add(new AxisValue(-1, "".toCharArray()));
                listV.add(new AxisValue(0, "".toCharArray()));
                listV.add(new AxisValue(1, "1".toCharArray()));
                listV.add(new AxisValue(2));
                listV.add(new AxisValue(3));
                listV.add(new AxisValue(4));
                listV.add(new AxisValue(5));
                listV.add(new AxisValue(6));
                listV.add(new AxisValue(7));
                listV.add(new AxisValue(8));
                listV.add(new AxisValue(9));
                listV.add(new AxisValue(10));
                listV.add(new AxisValue(11, "".toCharArray()));
                listV.add(new AxisValue(12));
                listV.add(new AxisValue(13, "".toCharArray()));
                listV.add(new AxisValue(14));
                listV.add(new AxisValue(15, "".toCharArray()));
                listV.add(new AxisValue(16, "".toCharArray()));
                Axis axisX = new Axis().setValues(listV);
                // Turning off auto-generation makes the axis use exactly the tick list above
                // instead of computing its own.
                axisX.setAutoGenerated(false);
                Axis axisY = new Axis().setHasLines(true);
                if (hasAxesNames) {
                    axisX.setName("Wifi Channels");
                    axisY.setName("Signal Strength [dBm]");
                }
                data.setAxisXBottom(axisX);
                data.setAxisYLeft(axisY);
            } else {
                data.setAxisXBottom(null);
                data.setAxisYLeft(null);
            }

            data.setBaseValue(Float.NEGATIVE_INFINITY);

            chart.refreshDrawableState();
            chart.setLineChartData(data);
            chart.refreshDrawableState();

            chart.invalidate();

        }


    }

    /**
     * Cancels both fragments' timers so that their tasks stop posting to this activity. If a timer
     * was never started, its field is still null, and the try block catches the resulting
     * exception.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            ChannelFragment.t2.cancel();
            StrengthFragment.t2.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
