/*
 * onReceive reads the saved range, then moves the work off the main thread with goAsync and a
 * plain thread. countUntrusted probes every address with DefaultDiscovery.getHost in a pool the
 * same size as the scan's. It counts found hosts whose MAC does not have exactly one row in the
 * device table, and notifyUntrusted posts that count.
 */
package info.prilevan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import info.prilevan.network.Network.HostBean;
import info.prilevan.network.Network.NetInfo;
import info.prilevan.network.Utils.Constants;
import info.prilevan.network.Utils.DatabaseHelper;
import info.prilevan.networksearch.ActivityDiscovery;
import info.prilevan.networksearch.DefaultDiscovery;
import info.prilevan.networksearch.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs on the alarm that SettingsActivity schedules. On a Wi-Fi network it checks the range that
 * the scan screen saved (ip_start..ip_end) in the background and, when hosts that are not in the
 * trusted table answer, posts a notification that opens the scan screen.
 */
public class MyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns at once when there is no connection or when no scan has saved a range yet.
        if (!NetInfo.isConnected(context) || !prefs.contains("ip_start")) {
            return;
        }
        final long start = NetInfo.getUnsignedLongFromIp(prefs.getString("ip_start", "0.0.0.0"));
        final long end = NetInfo.getUnsignedLongFromIp(prefs.getString("ip_end", "0.0.0.0"));
        // goAsync keeps the broadcast alive after onReceive returns, so the thread's work is not
        // cut off. The result must be finished once, which the finally below does even if the scan
        // throws.
        final PendingResult result = goAsync();
        new Thread(new Runnable() {
            public void run() {
                try {
                    int count = countUntrusted(context, start, end);
                    if (count > 0) {
                        notifyUntrusted(context, count);
                    }
                } finally {
                    result.finish();
                }
            }
        }).start();
    }

    private static int countUntrusted(Context context, long start, long end) {
        // Uses submit with Callables rather than execute, so each probe's HostBean comes back
        // through a Future, kept in address order.
        ExecutorService pool = Executors.newFixedThreadPool(DefaultDiscovery.THREADS);
        List<Future<HostBean>> found = new ArrayList<>();
        for (long i = start; i <= end; i++) {
            final String addr = NetInfo.getIpFromLongUnsigned(i);
            found.add(pool.submit(new Callable<HostBean>() {
                public HostBean call() {
                    return DefaultDiscovery.getHost(addr);
                }
            }));
        }
        // shutdown does not wait for the probes. The loop below waits instead, because f.get()
        // blocks until that probe ends.
        pool.shutdown();
        DatabaseHelper db = new DatabaseHelper(context);
        int count = 0;
        for (Future<HostBean> f : found) {
            try {
                HostBean host = f.get();
                if (host != null) {
                    // Trust is looked up by MAC alone, and any count other than 1 is untrusted, so
                    // two rows for one MAC also count. Hosts without an ARP entry all share NOMAC,
                    // so they are trusted or untrusted together.
                    Cursor c = db.getDevice(host.hardwareAddress);
                    if (c.getCount() != 1) {
                        count++;
                    }
                    c.close();
                }
            } catch (Exception e) {
                // Not checked
            }
        }
        db.close();
        return count;
    }

    private static void notifyUntrusted(Context context, int count) {
        // A tap opens ActivityDiscovery as a launcher start would. FLAG_ACTIVITY_SINGLE_TOP reuses
        // the screen when it is already on top instead of stacking another.
        Intent intent = new Intent(context, ActivityDiscovery.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(count + " untrusted devices connected")
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Sound as the isChecked setting says; vibration and lights either way
        if (context.getSharedPreferences(Constants.IPNAME, 0).getBoolean("isChecked", true)) {
            // Context mode 0 is MODE_PRIVATE, the same file that the activities open with
            // Constants.IPNAME.
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is always 0, so a later alarm's notice replaces the earlier one
        // instead of adding another.
        manager.notify(0, builder.build());
    }
}
