/*
 * Stand-in for the AR engine's tracking result (com.vuforia.TrackableResult), which cannot be had
 * here: a target found in one camera frame.
 */
package com.vuforia;

public class TrackableResult {

	/**
	 * Has no pose or status, unlike the real result.
	 */
	private Trackable trackable;

	TrackableResult(Trackable trackable) {
		this.trackable = trackable;
	}

	public Trackable getTrackable() {
		return trackable;
	}
}
