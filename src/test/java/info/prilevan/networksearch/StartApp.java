/*
 * Walks the launcher's view tree and prints each FancyButton's text. It then runs a discovery scan
 * and prints each result row's address, MAC and add-button texts. It asserts nothing, so its
 * output is meant for reading.
 */
package info.prilevan.networksearch;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import mehdi.sakout.fancybuttons.FancyButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, on the launcher screen with a Wi-Fi connection on
 * 127.0.0.1, taps Discover over 127.0.0.1-127.0.0.4 and prints what the screen shows.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestNet.wifi(true);
        TestNet.range("127.0.0.1", "127.0.0.4");
        final ActivityDiscovery screen = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
        System.out.println("Title: " + ((Toolbar) screen.findViewById(R.id.app_bar)).getTitle());
        print(screen.findViewById(android.R.id.content));
        // The scan's return value is ignored, so rows are printed even if the 60 s wait ran out.
        TestNet.scan(screen, 60000);
        ListView list = (ListView) screen.findViewById(R.id.output);
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every index, including
            // rows that are not laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("Row: " + ((TextView) row.findViewById(R.id.list)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.mac)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.btn_scannetwork_add)).getText());
        }
    }

    private static void print(View v) {
        // A FancyButton is printed whole and its children are not visited. Other ViewGroups are
        // walked depth first, and plain views are skipped.
        if (v instanceof FancyButton) {
            System.out.println("Button: " + ((FancyButton) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
