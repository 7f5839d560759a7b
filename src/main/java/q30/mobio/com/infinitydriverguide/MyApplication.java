package q30.mobio.com.infinitydriverguide;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.infiniti.me.idg.R;

import java.util.HashMap;

/**
 * This is a subclass of {@link Application} used to provide shared objects for
 * this app, such as the {@link Tracker}.
 */
public class MyApplication extends Application {
    /**
     * Application subclass that holds the analytics trackers shared by all activities.
     */
    private static final String TAG = "MyApp"; // Tag for debug messages

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X"; // Replace
                                                               // this with
                                                               // your
                                                               // tracker
                                                               // id.
    public static int GENERAL_TRACKER = 0; // Indicates a tracker

    public enum TrackerName {
        APP_TRACKER, // Tracker configured from the app tracker XML.
        GLOBAL_TRACKER, // Tracker created from the property id.
        ECOMMERCE_TRACKER, // Tracker created without a property id.
    }

    private Tracker mTracker;
    /**
     * One tracker per TrackerName, created on first request. It is guarded by the synchronized
     * getters.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     *
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // Created once on first use and reused after that.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * Gets the {@link Tracker} for this {@link Application}.
     *
     * @param trackerId
     *            ID of the tracker returned by this function.
     * @return tracker
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        // Only the first call for each name builds a tracker. Later calls return the cached one.
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t = null;
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(R.xml.app_tracker);

            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);

            } else {
                // The ecommerce tracker gets no property id.
                t = analytics.newTracker(null);
            }
            mTrackers.put(trackerId, t);
        }

        return mTrackers.get(trackerId);
    }
}
