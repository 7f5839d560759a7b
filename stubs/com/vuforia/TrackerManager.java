/*
 * Stand-in for the AR engine's tracker manager (com.vuforia.TrackerManager), which cannot be had
 * here. It holds the one image tracker while it is initialised.
 */
package com.vuforia;

public class TrackerManager {

	private static TrackerManager instance = new TrackerManager();
	private ObjectTracker tracker;

	public static TrackerManager getInstance() {
		return instance;
	}

	public ObjectTracker initTracker() {
		if (tracker == null) {
			tracker = new ObjectTracker();
		}
		return tracker;
	}

	public ObjectTracker getTracker() {
		return tracker;
	}

	public void deinitTracker() {
		tracker = null;
	}
}
