/*
 * Stand-in for Google Play services' app indexing API, which Maven Central does not serve.
 * Only the member the app names.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {
	public static final Api API = new Api();
}
