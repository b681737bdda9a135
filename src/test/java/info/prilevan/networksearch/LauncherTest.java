/*
 * Checks the launcher screen, ActivityDiscovery, opened on the connected Wi-Fi from TestNet. The
 * tests cover its title and Discover label, the screen each launcher button starts, the store link
 * behind the speed test button and the toast shown for the cell button.
 */
package info.prilevan.networksearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private ActivityDiscovery screen;

    @Before
    public void open() throws Exception {
        // The Wi-Fi state is set before the activity is built, so it is already in place when the
        // screen first reads it.
        TestNet.wifi(true);
        screen = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
    }

    @Test
    public void launcherShowsTitleAndButtons() {
        assertEquals("Network Search", ((Toolbar) screen.findViewById(R.id.app_bar)).getTitle());
        assertEquals("Discover", ((android.widget.TextView) screen.findViewById(R.id.btn_discover)).getText().toString());
    }

    @Test
    public void eachLauncherButtonStartsItsScreen() {
        int[] buttons = {R.id.btnWSS, R.id.btnAPS, R.id.btnAPG, R.id.btnConnect, R.id.btnPing};
        Class<?>[] screens = {WifiStrengthScanActivity.class, APScanListActivity.class, APGraphActivity.class,
                ConnectionsActivity.class, IPToolsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes each intent as it is read, so every pass checks only
            // the intent started by its own click.
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void speedTestOpensStorePageAndCellIsComingSoon() {
        screen.findViewById(R.id.btn_speed).performClick();
        // The speed test button starts an intent whose data is a market URI for a fixed package
        // id.
        assertEquals("market://details?id=uk.co.broadbandspeedchecker",
                shadowOf(screen).getNextStartedActivity().getData().toString());
        screen.findViewById(R.id.btnCell).performClick();
        assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast());
    }
}
