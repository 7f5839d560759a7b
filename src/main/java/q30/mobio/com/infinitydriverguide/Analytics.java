/*
 * Sends Google Analytics screen-view and event hits. setScreen casts the context to MyApplication,
 * takes its default tracker and keeps it in a field; setEvent reuses that field, so setScreen must
 * run first on the same instance.
 */
package q30.mobio.com.infinitydriverguide;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Analytics {
    private Context context;
    MyApplication application;
    private Tracker tracker;

    public Analytics(Context context) {
        this.context = context;
    }

    public void setScreen(String msg) {
        application = (MyApplication) context;
        tracker = application.getDefaultTracker();
        tracker.setScreenName(msg);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void setEvent(String msg) {
        // The one string fills category, action and label alike; dispatchLocalHits then pushes
        // queued hits at once.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(msg)
                .setAction(msg)
                .setLabel(msg)
                .build());
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }
}
