/*
 * Serves as the app's Application, so activities cast getApplication() to it and ask getTracker
 * for the screen-view tracker. Each TrackerName gets one Tracker, created on first request and
 * reused after that.
 */
package info.prilevan.networksearch;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: it keeps one analytics tracker per tracker name.
 */
public class GoogleAnalyticsApp extends Application {
    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * synchronized so that two callers asking for the same name at once cannot create two
     * trackers.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return mTrackers.get(trackerId);
    }
}
