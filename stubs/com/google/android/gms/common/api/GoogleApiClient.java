/*
 * Stand-in for Google Play services' API client, which Maven Central does not serve.
 * Only the members the app calls; the app builds a client and never connects it.
 */
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		/**
		 * The real builder throws when no API was added; this one never checks.
		 */
		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
