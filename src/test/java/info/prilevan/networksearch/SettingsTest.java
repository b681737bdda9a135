/*
 * Tests the settings screen and the effects its choices have elsewhere. The @Before step builds a
 * SettingsActivity on a connected Wi-Fi and opens the SharedPreferences file named by
 * Constants.IPNAME, where the sound and alarm choices are read back. Several checks reach outside
 * settings. The rotation choice shows on the launcher only after a result is delivered to it. The
 * alarm spinner is checked through the shadow AlarmManager. The clear and reset buttons are
 * checked against the device database, the icon preferences and a real loopback scan. The router
 * login screen is driven through its WebViewClient.
 */
package info.prilevan.networksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import info.prilevan.network.Utils.Constants;
import info.prilevan.network.Utils.DatabaseHelper;
import info.prilevan.service.MyAlarmReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingsActivity settings;
    private SharedPreferences prefs;

    @Before
    public void open() throws Exception {
        TestNet.wifi(true);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        prefs = settings.getSharedPreferences(Constants.IPNAME, Context.MODE_PRIVATE);
    }

    @Test
    public void settingsStoreSoundRotationAndAlarm() {
        ActivityDiscovery launcher = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
        ((Toolbar) launcher.findViewById(R.id.app_bar)).getMenu().performIdentifierAction(R.id.settings, 0);
        Intent opened = shadowOf(launcher).peekNextStartedActivity();
        // Replaces the activity from @Before with one built from the launcher's own intent, so the
        // result delivered below matches how the launcher opened it.
        settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        settings.findViewById(R.id.sound_checkbox).performClick();
        // Reading with a default of true means a missing key also fails: the click must actually
        // write false.
        assertFalse(prefs.getBoolean("isChecked", true));
        settings.findViewById(R.id.rotation_checkbox).performClick();
        // Delivers RESULT_OK for the settings intent to the launcher. The orientation is then
        // checked on the launcher, not on settings.
        shadowOf(launcher).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, launcher.getRequestedOrientation());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        Spinner spin = (Spinner) settings.findViewById(R.id.alarm_spin);
        // Each position p must store p under alarm2 and leave exactly one repeating alarm every p
        // × 1,200,000 ms, so position 3 gives 3,600,000 ms. A size of 1 on later passes shows that
        // a new choice replaces the old alarm rather than adding one.
        for (int pos = 1; pos <= 3; pos++) {
            spin.setSelection(pos);
            // Lets the spinner's selection listener run on the main looper before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pos, prefs.getInt("alarm2", 0));
            assertEquals(1, alarms.getScheduledAlarms().size());
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertEquals(pos * 1200000L, alarm.interval);
            assertEquals(MyAlarmReceiver.class.getName(),
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        // Position 0 must cancel the alarm, leaving nothing scheduled.
        spin.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void clearEmptiesTrustedDevicesAndIcons() {
        DatabaseHelper db = new DatabaseHelper(settings);
        db.insertDevice("02:00:00:00:00:02", "tv", "vendor");
        // Device icons live in their own preferences file, keyed by the same MAC as the database
        // row. This entry is there to show that clear empties that file too.
        settings.getSharedPreferences("imageDeviceType", 0).edit().putInt("02:00:00:00:00:02", 3).commit();
        settings.findViewById(R.id.clear).performClick();
        assertEquals(0, db.getCursor().getCount());
        assertTrue(settings.getSharedPreferences("imageDeviceType", 0).getAll().isEmpty());
        assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
    }

    private static int scan(ActivityDiscovery screen) throws Exception {
        // Fails the test if the progress bar still shows after 20 s. The extra idle lets updates
        // posted after the bar hides reach the list.
        assertTrue(TestNet.scan(screen, 20000));
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) screen.findViewById(R.id.output)).getCount();
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for the scan screen's rows
    public void resetRouterTableShowsBlockedHostsAgain() throws Exception {
        TestNet.range("127.0.0.2", "127.0.0.3");
        ActivityDiscovery screen = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
        assertEquals(2, scan(screen));
        ((ListView) screen.findViewById(R.id.output)).getChildAt(0).findViewById(R.id.btn_block).performClick();
        assertEquals(1, scan(screen));
        settings.findViewById(R.id.reset_router_table).performClick();
        assertEquals("Router table reset", ShadowToast.getTextOfLatestToast());
        assertEquals(2, scan(screen));
    }

    /**
     * Records the user and password given to proceed, so the test can read what the login dialog
     * passed on.
     */
    static class Handler extends HttpAuthHandler {
        String user, pass;

        @Override
        public void proceed(String user, String pass) {
            this.user = user;
            this.pass = pass;
        }
    }

    @Test
    public void routerLoginLoadsGatewayAndAnswersAuth() {
        settings.findViewById(R.id.blocked_devices).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        RouterLoginActivity login = Robolectric.buildActivity(RouterLoginActivity.class, started).setup().get();
        WebView web = (WebView) login.findViewById(R.id.routerWebView);
        assertEquals("http://127.0.0.1", shadowOf(web).getLastLoadedUrl());

        Handler handler = new Handler();
        // Calls the screen's WebViewClient as the WebView would on an HTTP auth challenge. The
        // client must answer with a dialog holding user and password fields.
        shadowOf(web).getWebViewClient().onReceivedHttpAuthRequest(web, handler, "127.0.0.1", "router");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.prompt_user)).setText("admin");
        ((EditText) d.findViewById(R.id.prompt_pass)).setText("secret");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, so the credentials reach handler.proceed before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("admin", handler.user);
        assertEquals("secret", handler.pass);
    }
}
