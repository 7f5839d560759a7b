/*
 * Stand-in for Google Play services' analytics hit builders, which Maven Central does not serve.
 * Only the members the app calls. A hit is a map of fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class HitBuilder<T extends HitBuilder> {
		protected final Map<String, String> fields = new HashMap<String, String>();

		protected HitBuilder(String type) {
			fields.put("t", type);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(fields);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
		public ScreenViewBuilder() {
			super("screenview");
		}
	}

	public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {
		public AppViewBuilder() {
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			fields.put("ec", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			fields.put("ea", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			fields.put("el", label);
			return this;
		}
	}
}
