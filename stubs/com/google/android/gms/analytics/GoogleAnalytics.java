/*
 * Stand-in for Google Play services' analytics entry point, which Maven Central does not serve.
 * Only the members the app calls. Hits are kept in memory and logged; nothing leaves the machine.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Context context;
	/** Hits sent by the trackers and not yet dispatched. */
	public final List<Map<String, String>> pending = new ArrayList<Map<String, String>>();
	/** Hits dispatched so far, oldest first. */
	public final List<Map<String, String>> dispatched = new ArrayList<Map<String, String>>();
	/** The activities reported started and not yet stopped. */
	public final List<Activity> started = new ArrayList<Activity>();

	private GoogleAnalytics(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		// Here a new application context gets a new instance; Play services keeps a single one per
		// process.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new GoogleAnalytics(context);
		}
		return instance;
	}

	/** A tracker configured by a tracker XML resource, from its ga_trackingId string. */
	public Tracker newTracker(int configResId) {
		String trackingId = null;
		try {
			XmlResourceParser parser = context.getResources().getXml(configResId);
			for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlResourceParser.START_TAG
						&& "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
					trackingId = parser.nextText();
				}
			}
		} catch (Exception e) {
			Log.e("GoogleAnalytics", "Unreadable tracker configuration", e);
		}
		return newTracker(trackingId);
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	public void reportActivityStart(Activity activity) {
		started.add(activity);
	}

	public void reportActivityStop(Activity activity) {
		started.remove(activity);
	}

	public synchronized void dispatchLocalHits() {
		for (Map<String, String> hit : pending) {
			Log.i("GoogleAnalytics", "Dispatched " + hit);
		}
		dispatched.addAll(pending);
		pending.clear();
	}

	synchronized void queue(Map<String, String> hit) {
		Log.i("GoogleAnalytics", "Queued " + hit);
		pending.add(hit);
	}
}
