/*
 * Scans the subnet of the current Wi-Fi connection for hosts and lists them, with actions on each
 * device. onCreate wires the buttons, the ad views and the list. setInfo works out the address
 * range to scan from the network data and the preferences. The discover button starts a discovery
 * task, chosen by preference, over that range, and hosts arrive through addHost. The activity
 * keeps two parallel structures: the adapter holds one null entry per element of hosts, and
 * getView reads the real HostBean from hosts by row position. Trusted devices, blocked devices and
 * custom icons are stored separately: icons go into preferences, keyed by IP. While the screen is
 * in the background, each update from the default task can raise a notification and a launcher
 * badge for new devices, and it schedules another scan.
 */
package info.prilevan.networksearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.prilevan.network.Network.HostBean;
import info.prilevan.network.Network.NetInfo;
import info.prilevan.network.Utils.BlockedIpTable;
import info.prilevan.network.Utils.Constants;
import info.prilevan.network.Utils.DatabaseHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Implements the update listener so that the default discovery task can report back to
 * onUpdateListener. startDiscovering registers it only for that task type.
 */
public final class ActivityDiscovery extends ActivityNet implements AbstractDiscovery.IOnUpdateListener {
    private final String TAG = "ActivityDiscovery";
    /**
     * Same value as SELECT_FILE below, so gallery picks and port-scan results both arrive in the
     * first case of onActivityResult.
     */
    public final static int SCAN_PORT_RESULT = 1;  // Request Code
    public final static long VIBRATE = 250;
    /**
     * Delay in milliseconds before a background rescan: 600000 ms is ten minutes.
     */
    public static final int SLEEP_BACKGROUND = 600000;
    private boolean adShown;
    private InterstitialAd interstitial;
    private Activity myactivity;
    /**
     * Static so the row views and the dialogs can reach it. Its items are all null, and only their
     * count matters, which must match hosts.size().
     */
    public static HostsAdapter adapter;
    /**
     * Assigned in onCreate. Used by getView to inflate rows and by the rename button to inflate
     * the dialog body.
     */
    private static LayoutInflater mInflater;
    private ListView list;
    private ProgressBar pbScan;
    private Toolbar toolbar;
    private FancyButton btn_discover;
    private FancyButton btn_speed;
    private FancyButton bClearAll;
    private AsyncTask runBackground;
    /**
     * Hash of the network data last handled by setInfo. It starts at 0, so the first call
     * recomputes the range unless the hash happens to be 0.
     */
    private int currentNetwork = 0;
    /**
     * IPv4 addresses held as unsigned values in a long. setInfo sets them, and startDiscovering
     * hands them to the task as its scan range.
     */
    private long network_ip = 0, network_start = 0, network_end = 0;
    /**
     * Null until the first scan starts. initList then replaces it with a new empty list on every
     * start. A host's index here equals its adapter row.
     */
    private List<HostBean> hosts = null;
    /**
     * A non-null value means a scan is running. The discover button uses this to decide between
     * starting and cancelling.
     */
    private AbstractDiscovery mDiscoveryTask = null;
    /**
     * Read once in onCreate. It decides whether new-device notifications play the default sound.
     */
    boolean soundValue;
    /**
     * True while the activity is in the foreground. onPause clears it and onResume sets it again.
     * While it is false, discovery updates notify the user and schedule rescans.
     */
    private boolean currentState = true;
    // Runs the background rescans; what it still holds is dropped on resume and on destroy.
    private final Handler handler = new Handler();
    //creating the object for BlockIPTable class to access the insertion for BlockIPTable

    BlockedIpTable blockDBCreate;

    //creating the object for hashmap
    HashMap<String, String> hashvalues = new HashMap<String, String>();
    /**
     * Preference file that maps an IP string to a Base64-encoded PNG used as that device's icon.
     */
    SharedPreferences imageDevice;
    /**
     * Bitmap of the icon most recently chosen in the image dialog.
     */
    Bitmap icon;
    DhcpInfo dhcpInfo;
    WifiManager managerWiFi;
    /**
     * Gateway address as a dotted string. getView compares it with each host's IP to find the
     * router row.
     */
    String address;
    /**
     * This device's own Wi-Fi address as a dotted string. getView uses it to find the phone's own
     * row.
     */
    String deviceIP;
    int SELECT_FILE = 1;
    /**
     * Static so that the IP whose icon is being picked from the gallery survives the trip to the
     * picker and back. It is reset to "0" after a successful save.
     */
    static String ipNameImage;
    SharedPreferences.Editor editImage;
    /**
     * Trusted-device store, queried by MAC address. One matching row means the device counts as
     * trusted.
     */
    private DatabaseHelper db;
    private boolean bStartDiscover = true;

    /*** Lifecycle ***/

    @Override
    public void onCreate(Bundle state) {
        // Sets the orientation from the "isRotate" preference, builds the toolbar and the
        // navigation buttons, and prepares the adapter and the Wi-Fi addresses. No scan starts
        // here; scanning waits for the discover button.
        super.onCreate(state);
        SharedPreferences settingsPreferences = this.getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);
        boolean rotate = settingsPreferences.getBoolean("isRotate", Constants.ROTATE);
        if (rotate) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //*********main code ************
        myactivity = this;
        // Inflate layout
        mInflater = LayoutInflater.from(ctxt);
        // Uses the application context, so the helper does not hold on to this activity.
        db = new DatabaseHelper(this.getApplicationContext());

        setContentView(R.layout.discovery);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        // Each of the navigation buttons below only opens another screen and keeps no state here.
        // The cell button shows a toast instead.
        FancyButton btnWSS = (FancyButton) findViewById(R.id.btnWSS);
        btnWSS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(myactivity, WifiStrengthScanActivity.class);
                startActivity(i);
            }
        });
        FancyButton btnAPS = (FancyButton) findViewById(R.id.btnAPS);
        btnAPS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(myactivity, APScanListActivity.class);
                startActivity(i);
            }
        });
        FancyButton btnAPG = (FancyButton) findViewById(R.id.btnAPG);
        btnAPG.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(myactivity, APGraphActivity.class);
                startActivity(i);
            }
        });
        FancyButton btnConect = (FancyButton) findViewById(R.id.btnConnect);
        btnConect.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(myactivity, ConnectionsActivity.class);
                startActivity(i);
            }
        });
        FancyButton btnPing = (FancyButton) findViewById(R.id.btnPing);
        btnPing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(myactivity, IPToolsActivity.class);
                startActivity(i);
            }
        });

        FancyButton btnCell = (FancyButton) findViewById(R.id.btnCell);
        btnCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Toast.makeText(ActivityDiscovery.this, "Coming soon...", Toast.LENGTH_SHORT).show();
            }
        });

        // The bar stays hidden until a scan starts. Its visibility doubles as a "scan running"
        // check in the menu and block handlers.
        pbScan = (ProgressBar) findViewById(R.id.pbScan);
        pbScan.setIndeterminate(true);
        pbScan.setVisibility(View.GONE);
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApp application = (GoogleAnalyticsApp) getApplication();
        // Records one screen view each time onCreate runs, including after a rotation recreates
        // the activity.
        Tracker mTracker = application.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);  // Create & use a tracker.

        mTracker.setScreenName("Scan_Page");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        Log.e("analytics events", "DONE");
        SharedPreferences soundPreferences = this.getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);
        // Missing key defaults to true, so sound is on until the setting is changed.
        soundValue = soundPreferences.getBoolean("isChecked", true);
        imageDevice = this.getSharedPreferences("imageDeviceType", Context.MODE_PRIVATE);
        // One editor kept for the activity's lifetime. Every icon save goes through it and is
        // written with commit().
        editImage = imageDevice.edit();
        btn_discover = (FancyButton) findViewById(R.id.btn_discover);
        btn_discover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a scan only when Wi-Fi is both available and connected. Otherwise it
                // shows a hint and opens the system Wi-Fi picker. When a task exists, the click
                // cancels the task and resets the progress bar, which makes the button a
                // start/stop toggle.
                if (mDiscoveryTask == null) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    if (info.isAvailable() && info.isConnected()) {
                        startDiscovering();
                    } else {
                        Toast.makeText(getApplicationContext(), "Make sure you are in active WIFI connection.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivity(intent);
                    }
                }
                else {
                    cancelTasks();
                    stopDiscovering();
                }
            }
        });

        btn_speed = (FancyButton) findViewById(R.id.btn_speed);
        btn_speed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the given package, or opens its store page if it is not installed.
                openApp(ActivityDiscovery.this, "uk.co.broadbandspeedchecker");
            }
        });
        blockDBCreate = new BlockedIpTable(this.getApplicationContext());
        try {
            bStartDiscover = false;
            if(hosts == null)
                bStartDiscover = true;
        }
        catch (Exception ex) {
            bStartDiscover = true;
        }
        // The adapter stores only nulls. Each add(null) stands for one element of hosts, and
        // getView fills the row from hosts.get(position).
        adapter = new HostsAdapter(ctxt);
        if(!bStartDiscover) {
            Log.w("Hosts size", hosts.size()+"||");
            for (int index = 0; index < hosts.size(); index++)
                adapter.add(null);
        }
        list = (ListView) findViewById(R.id.output);
        list.setAdapter(adapter);
        list.setItemsCanFocus(false); // Enable onListItemClick
        // deviceIP comes from the current connection and address from the DHCP gateway. Formatter
        // turns the int address into dotted form. getView compares both strings with host IPs to
        // mark the phone's own row and the router row.
        managerWiFi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        deviceIP = Formatter.formatIpAddress(managerWiFi.getConnectionInfo().getIpAddress());
        dhcpInfo = managerWiFi.getDhcpInfo();
        address = Formatter.formatIpAddress(dhcpInfo.gateway);
        Log.e("IP device", dhcpInfo.toString() + "--");
        //Admob
        initializeAds();
    }

    private void share() {
        // Plain-text share of the app name and a message with the store page address appended,
        // shown through the system chooser.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + " : https://play.google.com/store/apps/details?id=info.prilevan.networksearch");
        startActivity(Intent.createChooser(share, "Share..."));
    }

    private void initializeAds() {
        // Look up the AdView as a resource and load a request.
        interstitial = new InterstitialAd(this);
        // The same request loads both the banner from the layout and the interstitial.
        interstitial.setAdUnitId(getString(R.string.admob_interstitial));
        AdView adView = (AdView) this.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });
    }

    private void openApp(Context context, String packageName) {
        // If the package has a launcher intent, it is started directly. If not, a market URI for
        // the package is opened, and a toast appears when no installed activity can handle that
        // URI.
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageName);
        if(i == null) {
            String pref2 ="market://details?id=";
            Uri uri= Uri.parse(pref2+packageName);
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }
        }
        else {
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
        }
    }

    @Override
    public void onBackPressed(){
        // Asks before leaving. The dialog cannot be dismissed by tapping outside it, Yes finishes
        // the activity, and No only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        finish();
                    }
                })
                .setNegativeButton("No", null).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        // The about and settings entries first stop a running scan, judged by the progress bar's
        // visibility. Settings is opened with request code 999, so onActivityResult re-applies the
        // orientation when it returns. Unknown items go to the superclass.
        int id = item.getItemId();
        if (id == R.id.about) {
            // Stop discovering if visible
            if (pbScan.getVisibility() == View.VISIBLE) {
                cancelTasks();
                stopDiscovering();
            }
            // Launch about screen
            Intent i1 = new Intent(this, AboutActivity.class);
            startActivity(i1);
        } else if (id == R.id.settings) {
            // Stop discovering if visible
            if (pbScan.getVisibility() == View.VISIBLE) {
                cancelTasks();
                stopDiscovering();
            }
            // Launch discover settings
            Intent i = new Intent(this, SettingsActivity.class);
            startActivityForResult(i, 999);
        } else if (id == R.id.share) {
            share();
        } else if (id == R.id.help) {
            // Launch help screen
            Intent i = new Intent(this, HelpActivity.class);
            startActivity(i);
        } else
            result = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    public void onPause() {
        // Marks the activity as in the background, so later discovery updates raise notifications
        // and schedule rescans.
        currentState = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops any pending background rescan. When returning from the background, it also clears
        // the launcher badge by sending a count of 0.
        handler.removeCallbacksAndMessages(null);
        if (!currentState) {
            setBadge(ActivityDiscovery.this, 0);
            currentState = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports the start and stop of the activity to the analytics library, paired with onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued rescans so that no delayed startDiscovering runs after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    /*** Threads ***/

    @Override
    protected void setInfo() {
        if (currentNetwork != net.hashCode()) {
            Log.i(TAG, "Network info has changed");

            currentNetwork = net.hashCode();
            cancelTasks(); // Cancel current task if any

            // Pre calculate network prefix
            network_ip = NetInfo.getUnsignedLongFromIp(net.ip);
            if (prefs.getBoolean("ip_custom", false)) { // Custom
                network_start = NetInfo.getUnsignedLongFromIp(prefs
                        .getString("ip_start", "0.0.0.0"));
                network_end = NetInfo.getUnsignedLongFromIp(prefs
                        .getString("ip_end", "0.0.0.0"));
            } else {
                // Overriding CIDR
                if (prefs.getBoolean("cidr_custom", false))
                    net.cidr = Integer.parseInt(prefs
                            .getString("cidr", "24"));

                // Preparing network addresses
                int shift = (32 - net.cidr);
                if (net.cidr < 31) {
                    network_start = (network_ip >> shift << shift) + 1;
                    network_end = (network_start | ((1 << shift) - 1)) - 1;
                } else {
                    network_start = (network_ip >> shift << shift);
                    network_end = (network_start | ((1 << shift) - 1));
                }

                // Saving preferences
                SharedPreferences.Editor edit = prefs.edit();
                // Writes the derived range back into the preferences, so ip_start and ip_end
                // always show the range last used. commit() writes synchronously.
                edit.putString("ip_start", NetInfo.getIpFromLongUnsigned(network_start));
                edit.putString("ip_end", NetInfo.getIpFromLongUnsigned(network_end));
                edit.commit();
            }
        }
    }

    @Override
    protected void setButtons(final boolean enab) {
    }

    @Override
    protected void cancelTasks() {
        // cancel(true) also interrupts the task's thread. Clearing the reference lets the discover
        // button start a fresh task. It does not touch the progress bar, so callers pair it with
        // stopDiscovering.
        if (mDiscoveryTask != null) {
            mDiscoveryTask.cancel(true);
            mDiscoveryTask = null;
        }
    }

    /*** Activity ***/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 covers both port-scan results and gallery picks. A returned HostBean
        // replaces the entry at its stored position. The SELECT_FILE check then sends a gallery
        // result, which has no such extra, on to the image handler. Code 999 comes back from
        // settings; here the rotation default is true when the key is missing.
        switch (requestCode) {
            case SCAN_PORT_RESULT:
                if (resultCode == RESULT_OK) {
                    if (data != null) {

                        if (data.hasExtra("info.prilevan.networksearch.extra")) {
                            HostBean host = data.getParcelableExtra("info.prilevan.networksearch.extra");
                            if (host != null)
                                hosts.set(host.position, host);
                        }
                    }
                    if (requestCode == SELECT_FILE)
                        onSelectFromGalleryResult(data);
                }
                break;
            case 999:
                SharedPreferences settingsPreferences = this.getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);
                boolean rotate = settingsPreferences.getBoolean("isRotate", true);
                if (rotate) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }

    /*** Discover ***/

    private void startDiscovering() {
        // The method preference is stored as a string. An unparsable value is logged and leaves
        // method at 0, which selects the default task.
        int method = 0;
        try {
            method = Integer.parseInt(prefs.getString("discovery_method", "0"));
        } catch (NumberFormatException e) {
            Log.e(TAG, e.getMessage());
        }

        // 1 selects DNS discovery and 2 the newer task. Any other value uses the default task,
        // which is the only one given this activity as its listener and handed the host list.
        switch (method) {
            case 1:
                mDiscoveryTask = new DnsDiscovery(this);
                break;
            case 2:
                mDiscoveryTask = new NewDiscovery(this);
                break;
            default:
                mDiscoveryTask = new DefaultDiscovery(this);
                mDiscoveryTask.setOnUpdateListener(this);
                ((DefaultDiscovery) mDiscoveryTask).setListHostBean(hosts);
                break;
        }
        // Run
        mDiscoveryTask.setNetwork(network_ip, network_start, network_end);
        mDiscoveryTask.execute();

        // Update UI
        makeToast(R.string.discover_start);
        pbScan.setVisibility(View.VISIBLE);
        pbScan.setIndeterminate(true);
        // Clears the rows and starts a new host list, so every scan rebuilds the list from empty.
        initList();
    }

    public void stopDiscovering() {
        // Forgets the task without cancelling it, so callers that need it stopped call cancelTasks
        // first. The bar is made INVISIBLE rather than GONE, so its visibility stops reading as
        // VISIBLE.
        Log.e(TAG, "stopDiscovering()");
        mDiscoveryTask = null;

        pbScan.setVisibility(View.INVISIBLE);
        pbScan.setIndeterminate(false);
    }

    /*** UI ***/

    private void initList() {
        // Must run before hosts arrive, because addHost appends to both this adapter and the new
        // list.
        adapter.clear();
        hosts = new ArrayList<>();
    }

    public void addHost(HostBean host) {
        // Setting position to the current size makes it equal to the host's index once it is
        // appended. The MAC lookup decides trust: exactly one row marks the host trusted and
        // replaces its hostname with the stored one. Several rows mark it untrusted, and no row
        // leaves isTrusted as received. The null adapter entry keeps the adapter count in step
        // with hosts.
        host.position = hosts.size();
        Cursor c = db.getDevice(host.hardwareAddress);
        if (c != null && c.moveToFirst()) {
            if (c.getCount() == 1) {
                host.isTrusted = true;
                host.hostname = c.getString(c.getColumnIndex("Hostname"));
            } else {
                host.isTrusted = false;
            }
        }
        if (c != null)
            c.close();
        adapter.add(null);
        hosts.add(host);
    }

    public void makeToast(int msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdateListener(Object Discovery) {
        // Acts only on default-task updates. The static counter holds how many hosts were already
        // reported. It is lowered when it exceeds the current list, for example after a new scan
        // emptied it. A shortfall counts as new devices and is announced only while in the
        // background. For example, counter 5 and 8 hosts while paused gives "3 new devices
        // connected", and the counter becomes 8.
        if (Discovery instanceof DefaultDiscovery) {
            if (DefaultDiscovery.getCountSearchDriverConnect() > hosts.size()) {
                DefaultDiscovery.setCountSearchDriverConnect(hosts.size());
            }
            if (DefaultDiscovery.getCountSearchDriverConnect() < hosts.size()) {
                if (!currentState) {
                    pendingIntent(hosts.size() - DefaultDiscovery.getCountSearchDriverConnect());
                }
                DefaultDiscovery.setCountSearchDriverConnect(hosts.size());
            }
            // Every update received while in the background queues another scan ten minutes later.
            // onResume and onDestroy remove the queued ones.
            if (!currentState) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            startDiscovering();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, SLEEP_BACKGROUND);
            }
        }
    }

    /**
     * Builds a notification that reopens this activity, with single-top and brought-to-front
     * flags. With sound enabled it uses all defaults; otherwise only vibration and lights. The
     * fixed notification ID 0 makes each new notice replace the previous one. The launcher badge
     * is set to the same count.
     */
    public void pendingIntent(int countNewDriver) {
        int icon = R.drawable.icon;
        CharSequence ticker = getString(R.string.app_name);
        String message = countNewDriver + " new devices connected";
        long when = System.currentTimeMillis();
        Intent intent = new Intent(getBaseContext(), ActivityDiscovery.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Bring the existing instance to the front instead of starting a new one
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP | android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(icon)
                .setContentTitle(ticker)
                .setContentText(message)
                .setAutoCancel(true);

        Log.e("Sound value", "" + soundValue);
        if (soundValue)
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        else
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        // Gets an instance of the NotificationManager service
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // contents each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(0, mBuilder.build());
        setBadge(ActivityDiscovery.this, countNewDriver);
    }

    public static void setBadge(Context context, int count) {
        // Sends a badge-count broadcast naming this package and its launcher activity, for
        // launchers that listen for it. The method returns without sending when no launcher
        // activity is found, and a count of 0 clears the badge.
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    public static String getLauncherClassName(Context context) {
        // Lists every launcher activity on the device and returns the class name of the first one
        // whose package matches this app, compared without case. It returns null when none
        // matches.
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                String className = resolveInfo.activityInfo.name;
                return className;
            }
        }
        return null;
    }

    public void insertDatabaseBlockTable(String ipAddress, String hardwareAddress, String nicVendor) {

        //calling hash map function to store the insertion
        hashvalues.put("userIP", ipAddress);
        hashvalues.put("macAddress", hardwareAddress);
        hashvalues.put("deviceName", nicVendor);
        blockDBCreate.insertIPData(hashvalues);

    }

    /*** Adapter ***/
    class HostsAdapter extends ArrayAdapter<HostBean> {
        /**
         * Replaced with a new holder on every getView call, so it always refers to the row built
         * most recently.
         */
        ViewHolder holder = null;

        public HostsAdapter(Context ctxt) {
            // The item layout and text ID given to the superclass are never used for display,
            // because getView inflates and binds every row itself.
            super(ctxt, R.layout.list_host, R.id.list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call. convertView is not reused, so every listener
            // below is attached anew each time a row is shown.
            final View view = mInflater.inflate(R.layout.list_host, parent, false);
            holder = new ViewHolder();

            holder.host = (TextView) view.findViewById(R.id.list);
            holder.mac = (TextView) view.findViewById(R.id.mac);
            holder.vendor = (TextView) view.findViewById(R.id.vendor);
            holder.btnadd = (Button) view.findViewById(R.id.btn_scannetwork_add);
            holder.btnEdit = (Button) view.findViewById(R.id.btn_edit);
            holder.btnPing = (Button) view.findViewById(R.id.btn_ping);
            holder.btnPorts = (Button) view.findViewById(R.id.btn_ports);
            holder.deviceIcon = (ImageView) view.findViewById(R.id.device_icon);

            holder.btnPing.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                        // Launch ping
                    Intent i = new Intent(myactivity, PingActivity.class);
                    // Opens the ping screen for this row's host IP, with mode 2.
                    i.putExtra("ip", hosts.get(position).ipAddress);
                    i.putExtra("mode", 2);
                    startActivity(i);
                }
            });
            holder.btnPorts.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                        // Launch port scan
                    Intent i = new Intent(myactivity, ActivityPortscan.class);
                    // Opens the port scan for this row's IP and passes the NetInfo connection
                    // check under the key "wifiDisabled".
                    i.putExtra("ip", hosts.get(position).ipAddress);
                    i.putExtra("wifiDisabled", NetInfo.isConnected(ctxt));
                    startActivity(i);
                }
            });

             holder.btnadd.setOnClickListener(new OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Takes the row index from the list itself and skips indexes past the end of
                     // hosts. It flips the trust flag and inserts or deletes the MAC in the
                     // trusted store. The refresh that follows rebuilds the rows, which read the
                     // trusted state back from the store.
                     int pos = list.getPositionForView((View) v.getParent());
                     if (pos < hosts.size()) {
                         HostBean hostBean = hosts.get(pos);
                         hostBean.isTrusted = !hostBean.isTrusted;
                         if(hostBean.isTrusted){
                             Log.e("Hostbean trusted",hostBean.isTrusted +"--if");
                             holder.btnadd.setBackgroundResource(R.drawable.green_btn_default_holo_light);
                             holder.btnadd.setText(getString(R.string.trusted));
                             db.insertDevice(hostBean.hardwareAddress, hostBean.hostname, hostBean.nicVendor);
                         }
                         else {
                             Log.e("Hostbean trusted",hostBean.isTrusted +"--else");
                             holder.btnadd.setBackgroundResource(R.drawable.red_btn_default_holo_light);
                             holder.btnadd.setText(getString(R.string.untrusted));
                             db.deleteDevice(hostBean.hardwareAddress);
                         }
                     }
                     adapter.notifyDataSetChanged();
                 }
             });
                holder.btnEdit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Climbs three parents from the button to reach the ListView, so this cast
                        // depends on the button sitting exactly two containers deep in the row
                        // layout.
                        ListView listView = (ListView) v.getParent().getParent().getParent();
                    final int position = listView.getPositionForView((View) v.getParent());
                    // Launch a dialogbox
                    View v2 = mInflater.inflate(R.layout.dialog_edittext, null);
                    final EditText txt = (EditText) v2.findViewById(R.id.edittext);
                    // The dialog starts with the current hostname. OK stores the edited name and
                    // refreshes the list. The name is persisted only when the host is trusted,
                    // because only trusted hosts have a stored row. Cancel leaves everything
                    // unchanged.
                    txt.setText(hosts.get(position).hostname);

                    AlertDialog.Builder rename = new AlertDialog.Builder(ActivityDiscovery.this);
                    rename.setView(v2);
                    rename.setTitle(R.string.discover_action_rename);
                    rename.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            hosts.get(position).hostname = txt.getText().toString();
                            adapter.notifyDataSetChanged();
                            if (hosts.get(position).isTrusted) {
                                db.updateHostname(hosts.get(position).hostname, hosts.get(position).hardwareAddress);
                            }
                        }
                    });
                    rename.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Canceled.
                        }
                    });
                    rename.show();

                }

                });
                holder.btnBlock = (Button) view.findViewById(R.id.btn_block);
                holder.btnBlock.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the same three-parent climb as the rename button. It stops a
                        // running scan, copies the MAC to the clipboard, records the host in the
                        // block table and opens the router login screen. On its next bind this
                        // host is found in the block table and dropped from the list.
                        ListView listView = (ListView) view.getParent().getParent().getParent();
                        int pos = listView.getPositionForView((View) view.getParent());
                        if (pos < hosts.size()) {
                            // If visible: stop discovering
                            if (pbScan.getVisibility() == View.VISIBLE) {
                                cancelTasks();
                                stopDiscovering();
                            }
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("aaaaa", hosts.get(pos).hardwareAddress);
                            clipboard.setPrimaryClip(clip);
                            insertDatabaseBlockTable(hosts.get(pos).ipAddress, hosts.get(pos).hardwareAddress, hosts.get(pos).nicVendor);
                            Toast.makeText(ActivityDiscovery.this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
                            Intent blockIntent = new Intent(ActivityDiscovery.this, RouterLoginActivity.class);
                            startActivity(blockIntent);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });

                holder.deviceIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Icons for the router and the phone itself are fixed. For other hosts the
                        // chooser opens without blocking, so the stored image read right after it
                        // is the value from before the user picks. The pick's own refresh redraws
                        // the row later.
                        if (hosts.get(position).ipAddress.equals(address) || hosts.get(position).ipAddress.equals(deviceIP)) {
                            Toast.makeText(ActivityDiscovery.this, "Icon of MyPhone and Default Router cannot be change", Toast.LENGTH_SHORT).show();
                        } else {
                            openImageDialog(hosts.get(position).ipAddress);
                            String image = imageDevice.getString(hosts.get(position).ipAddress, "");
                            byte[] imageAsBytes = Base64.decode(image.getBytes(), Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                            holder.deviceIcon.setImageBitmap(bmp);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

            // Any exception while binding is logged, and the row is returned as null.
            try {
                // Rows past the end of hosts are left unbound.
                if (position < hosts.size()) {
                    HostBean host = hosts.get(position);

                    // Writes the default into the host itself, so the block lookup and the later
                    // name display see "Unknown" instead of null.
                    if (host.nicVendor == null)
                        host.nicVendor = "Unknown";
                    boolean existInBlockTable = blockDBCreate.fetchBlockIPData(host.ipAddress, host.hardwareAddress, host.nicVendor);
                    // A blocked host is removed from hosts, and one null is removed from the
                    // adapter so the two counts stay equal.
                    if (existInBlockTable) {
                        hosts.remove(position);
                        adapter.remove(null);
                        // The list drops that change while it lays out its rows, so it is
                        // announced again once the layout is done.
                        list.post(new Runnable() {
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {

                        // Shows "name (ip)" when there is a hostname that differs from the IP,
                        // otherwise "IP : ip".
                        if (host.hostname != null && !host.hostname.equals(host.ipAddress)) {
                            holder.host.setText(host.hostname + " (" + host.ipAddress + ")");
                        } else {
                            holder.host.setText("IP : " + host.ipAddress);
                        }
                        // The router and phone rows are always shown as trusted. Deleting and then
                        // re-inserting the MAC on each bind keeps exactly one stored row, which is
                        // what the trust lookup below tests for.
                        if (host.ipAddress.equals(address) || host.ipAddress.equals(deviceIP)) {
                            holder.btnadd.setBackgroundResource(R.drawable.green_btn_default_holo_light);
                            holder.btnadd.setText("Trusted Device");
                            db.deleteDevice(host.hardwareAddress);
                            db.insertDevice(host.hardwareAddress, host.hostname, host.nicVendor);
                        }
                        // The router and the phone itself cannot be blocked, so their Block button
                        // is hidden.
                        if (host.ipAddress.equals(address) || host.ipAddress.equals(deviceIP)) {
                            holder.btnBlock.setVisibility(View.GONE);
                        } else {
                            holder.btnBlock.setVisibility(View.VISIBLE);
                        }
                        // A single space as the default marks "no icon saved", and the default
                        // device image is shown in that case. A stored Base64 PNG is decoded and
                        // shown instead. The router and phone checks below replace either choice
                        // with their fixed icons.
                        String image = imageDevice.getString(hosts.get(position).ipAddress, " ");
                        byte[] imageAsBytes = Base64.decode(image.getBytes(), Base64.DEFAULT);
                        Bitmap bmp = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                        if (image.equals(" "))
                            holder.deviceIcon.setImageResource(R.drawable.ic_devices_default);
                        else
                            holder.deviceIcon.setImageBitmap(bmp);
                        if (host.ipAddress.equals(address)) {
                            holder.deviceIcon.setImageResource(R.drawable.ic_wifi);
                        }
                        if (host.ipAddress.equals(deviceIP)) {
                            holder.deviceIcon.setImageResource(R.drawable.ic_mobile);
                        }

                        Log.e("hostName", host.ipAddress);
                        // A MAC of all zeros hides both the MAC line and the name line. Any other
                        // MAC shows both lines.
                        if (!host.hardwareAddress.equals("00:00:00:00:00:00")) {
                            holder.mac.setText("MAC : " + host.hardwareAddress);
                            if (host.nicVendor != null) {
                                // On the phone's own row, the Bluetooth adapter name is preferred,
                                // with the vendor as the fallback when that name is null. If the
                                // device has no Bluetooth adapter, the name line keeps its layout
                                // default.
                                if (host.ipAddress.equals(deviceIP)) {
                                    BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
                                    if (myDevice != null) {
                                        String deviceName = myDevice.getName();
                                        if (deviceName == null) {
                                            holder.vendor.setText("NAME : " + host.nicVendor);
                                        } else {
                                            holder.vendor.setText("NAME : " + deviceName);
                                        }
                                    }
                                } else {
                                    holder.vendor.setText("NAME : " + host.nicVendor);
                                }
                            } else {
                                holder.vendor.setText("NAME : " + myactivity.getString(R.string.info_unknown));
                            }
                            holder.mac.setVisibility(View.VISIBLE);
                            holder.vendor.setVisibility(View.VISIBLE);
                        } else {
                            holder.mac.setVisibility(View.GONE);
                            holder.vendor.setVisibility(View.GONE);
                        }
                        // Query trusted devices
                        Cursor c = db.getDevice(host.hardwareAddress);
                        Log.e("Hardware address", "" + host.hardwareAddress);
                        if (c.getCount() == 1) {
                            Log.e("Value T", "in trusted");
                            holder.btnadd.setBackgroundResource(R.drawable.green_btn_default_holo_light);
                            holder.btnadd.setText("Trusted Device");
                        } else {
                            Log.e("Value UT", "in untrusted");
                            holder.btnadd.setBackgroundResource(R.drawable.red_btn_default_holo_light);
                            holder.btnadd.setText("Untrusted Device");
                        }
                        c.close();
                    }
                }
            }catch( Exception ex)
            {
                ex.printStackTrace();
                Log.e("HostsAdapter", "error when get item : " + ex.toString());
                return null;
            }
            return view;
        }
    }

    void openImageDialog(final String ipName) {
        // One output stream serves every choice in this dialog. Each choice dismisses the dialog,
        // so only one write reaches it.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final Dialog imageDialog = new Dialog(this);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.activity_select_image);
        ImageView default_image_device = (ImageView) imageDialog.findViewById(R.id.default_image_device);
        ImageView laptopImage = (ImageView) imageDialog.findViewById(R.id.laptop_image);
        ImageView desktopImage = (ImageView) imageDialog.findViewById(R.id.desktop_image);
        ImageView androidImage = (ImageView) imageDialog.findViewById(R.id.android_image);
        ImageView iosImage = (ImageView) imageDialog.findViewById(R.id.ios_image);
        ImageView wpImage = (ImageView) imageDialog.findViewById(R.id.wp_image);
        ImageView routerImage = (ImageView) imageDialog.findViewById(R.id.router_image);
        ImageView printerImage = (ImageView) imageDialog.findViewById(R.id.printer_image);
        ImageView tvImage = (ImageView) imageDialog.findViewById(R.id.tv_image);
        ImageView galleryImage = (ImageView) imageDialog.findViewById(R.id.gallery_image);

        galleryImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remembers the IP in the static field before the picker result can arrive,
                // because onSelectFromGalleryResult reads it there. startActivityForResult returns
                // at once, so setting the field after the call is still in time.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_gallery);
                icon = ((BitmapDrawable) drawable).getBitmap();
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(intent, "Select File"),
                        SELECT_FILE);
                ipNameImage = ipName;
                imageDialog.dismiss();
            }
        });
        default_image_device.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each fixed choice works the same way: the drawable's bitmap is compressed to
                // PNG, Base64-encoded, saved under this IP with commit(), and the dialog closes.
                // The refresh makes getView load the new icon.
                Drawable drawable = getResources().getDrawable(R.drawable.ic_devices_default);
                icon = ((BitmapDrawable) drawable).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                editImage.putString(ipName, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        laptopImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.drawable.laptop_icon);
                icon = ((BitmapDrawable) drawable).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                editImage.putString(ipName, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        desktopImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.drawable.desktop_icon1);
                icon = ((BitmapDrawable) drawable).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                editImage.putString(ipName, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        androidImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.drawable.android_phone_icon);
                icon = ((BitmapDrawable) drawable).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                editImage.putString(ipName, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        iosImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.drawable.apple_phone_icon);
                icon = ((BitmapDrawable) drawable).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                editImage.putString(ipName, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        wpImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.drawable.windows_phone_icon);
                icon = ((BitmapDrawable) drawable).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                editImage.putString(ipName, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        routerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.drawable.router_icon);
                icon = ((BitmapDrawable) drawable).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                editImage.putString(ipName, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        printerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.drawable.printer_icon);
                icon = ((BitmapDrawable) drawable).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                editImage.putString(ipName, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        tvImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Drawable drawable = getResources().getDrawable(R.drawable.smarth_tv_icon);
                icon = ((BitmapDrawable) drawable).getBitmap();
                icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
                String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                editImage.putString(ipName, encoded);
                editImage.commit();
                imageDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
        imageDialog.show();
    }

    private void onSelectFromGalleryResult(Intent data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Resolves the picked image to a file path through the MediaStore data column, then checks
        // its size in whole megabytes. Integer division means 5,242,879 bytes gives 4 and is
        // accepted, while 5,242,880 bytes gives 5 and is refused. A refused file leaves
        // ipNameImage unchanged.
        Uri selectedImageUri = data.getData();
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();
        String selectedImagePath = cursor.getString(column_index);
        File fileInfo = new File(selectedImagePath);
        long length = fileInfo.length();
        length = length / 1024 / 1024;
        if (length >= 5) {
            Toast.makeText(this, "File Size should be less than 5 MB", Toast.LENGTH_SHORT).show();
        } else {
            Bitmap bm;
            BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
            // Reads only the dimensions first, without loading the pixels, to choose a
            // power-of-two sample size.
            btmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(selectedImagePath, btmapOptions);
            // Calculate inSampleSize
            int scale = 1;
            // Doubles the scale while halving both sides would still leave them at least 200. For
            // a 1600×1200 image: scale 1 gives 800 and 600, so it becomes 2. Scale 2 gives 400 and
            // 300, so it becomes 4. Scale 4 gives 200 and 150, so it stops, and the image decodes
            // at about 400×300.
            while (btmapOptions.outWidth / scale / 2 >= 200
                    && btmapOptions.outHeight / scale / 2 >= 200)
                scale *= 2;
            // decode with inSampleSize
            btmapOptions.inSampleSize = scale;
            btmapOptions.inJustDecodeBounds = false;
            bm = BitmapFactory.decodeFile(selectedImagePath, btmapOptions);
            // The decoded bitmap is stored the same way as the fixed icons: as a Base64 PNG under
            // the remembered IP.
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            editImage.putString(ipNameImage, encoded);
            editImage.commit();
            adapter.notifyDataSetChanged();
            ipNameImage = "0";
        }
    }

    /**
     * Holds the views of one inflated row, so getView and its listeners can reach them without
     * repeated lookups.
     */
    static class ViewHolder {
        TextView host, mac, vendor;
        Button btnadd, btnEdit, btnPing, btnPorts, btnBlock;
        ImageView deviceIcon;
    }
}
