package info.prilevan.networksearch;

import android.support.v7.app.AppCompatActivity;

// PLACEHOLDER screen (issue 5 makes it real)
public class APScanListActivity extends AppCompatActivity {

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
