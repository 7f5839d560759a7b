/*
 * Stand-in for the AR engine's entry point (the engine class of com.vuforia), which cannot be had here.
 * It keeps the context the engine was started with (target data sets are read from its assets).
 * There is no camera picture to draw, so the GL surface calls only log.
 */
package com.vuforia;

import android.content.Context;
import android.util.Log;

public class Engine {

	static Context context;

	public static void init(Context c) {
		context = c;
	}

	public static void deinit() {
		context = null;
	}

	public static void onSurfaceCreated() {
		Log.d("Engine", "surface created");
	}

	public static void onSurfaceChanged(int width, int height) {
		Log.d("Engine", "surface changed " + width + "x" + height);
	}
}
