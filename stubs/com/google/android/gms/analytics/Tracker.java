// Stand-in for the analytics service's tracker (not served by any registry): it sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void setScreenName(String screenName) {
    }

    /**
     * Sends nothing here, unlike the real tracker.
     */
    public void send(Map<String, String> hit) {
    }
}
