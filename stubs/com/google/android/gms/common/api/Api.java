/*
 * Stand-in for Google Play services' API descriptor, which Maven Central does not serve.
 */
package com.google.android.gms.common.api;

public class Api {
}
