/*
 * Stand-in for Google Play services' analytics tracker, which Maven Central does not serve.
 * Only the members the app calls. A sent hit is queued in memory on its GoogleAnalytics.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final GoogleAnalytics analytics;
	private final Map<String, String> fields = new HashMap<String, String>();

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		fields.put("tid", trackingId);
	}

	public void setScreenName(String screenName) {
		fields.put("cd", screenName);
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		fields.put("adid", String.valueOf(enabled));
	}

	/** Queues the hit, filled with this tracker's fields. */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		analytics.queue(hit);
	}
}
