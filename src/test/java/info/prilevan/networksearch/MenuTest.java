/*
 * Exercises the launcher's toolbar menu and its back handling. pick runs a menu item through the
 * toolbar's Menu and returns the next recorded started intent without removing it. The tests then
 * build the target activity from that intent to check what it shows. Help is checked both with its
 * defaults and with title and url extras, and the back test follows the exit dialog until the
 * activity is finishing.
 */
package info.prilevan.networksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private ActivityDiscovery screen;

    @Before
    public void open() throws Exception {
        TestNet.wifi(true);
        screen = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
    }

    private Intent pick(int item) {
        ((Toolbar) screen.findViewById(R.id.app_bar)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(screen).peekNextStartedActivity();
    }

    @Test
    public void menuItemsStartTheirScreens() {
        Intent about = pick(R.id.about);
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.about_version)).getText().toString());

        pick(R.id.settings);
        // Settings is started for a result, so its intent comes from the for-result record, which
        // also carries request code 999.
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(999, settings.requestCode);

        Intent chooser = pick(R.id.share);
        // Share goes through a system chooser. The real share intent sits in the chooser's
        // EXTRA_INTENT, and its text must begin with the app's share string.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(screen.getString(R.string.share)));

        HelpActivity h = Robolectric.buildActivity(HelpActivity.class, pick(R.id.help)).setup().get();
        assertEquals("Help", ((Toolbar) h.findViewById(R.id.app_bar)).getTitle());
        // With no extras, help falls back to the title Help and the bundled help.html asset page.
        assertEquals("file:///android_asset/help.html",
                shadowOf((WebView) h.findViewById(R.id.helpWebView)).getLastLoadedUrl());
    }

    @Test
    public void helpShowsGivenUrlAndTitle() {
        // The title and url extras must replace both defaults.
        Intent i = new Intent(screen, HelpActivity.class).putExtra("title", "My IP")
                .putExtra("url", "http://127.0.0.1/ip");
        HelpActivity h = Robolectric.buildActivity(HelpActivity.class, i).setup().get();
        assertEquals("My IP", ((Toolbar) h.findViewById(R.id.app_bar)).getTitle());
        assertEquals("http://127.0.0.1/ip", shadowOf((WebView) h.findViewById(R.id.helpWebView)).getLastLoadedUrl());
    }

    @Test
    public void backAsksThenYesFinishes() {
        screen.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Pressing back must only ask and not finish; only the positive button ends the activity.
        assertTrue(!screen.isFinishing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click posted to the main looper before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
