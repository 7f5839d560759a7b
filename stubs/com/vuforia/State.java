/*
 * Stand-in for the AR engine's frame state (com.vuforia.State), which cannot be had here:
 * the targets found in one camera frame.
 */
package com.vuforia;

import java.util.ArrayList;

public class State {

	/**
	 * Holds at most one result; real frames can hold several.
	 */
	private ArrayList<TrackableResult> results = new ArrayList<TrackableResult>();

	State(Trackable found) {
		if (found != null) {
			results.add(new TrackableResult(found));
		}
	}

	public int getNumTrackableResults() {
		return results.size();
	}

	public TrackableResult getTrackableResult(int index) {
		return results.get(index);
	}
}
