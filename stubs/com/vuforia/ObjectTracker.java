/*
 * Stand-in for the AR engine's image tracker (com.vuforia.ObjectTracker), which cannot be had
 * here. While started, it finds the targets of its activated data set in the camera's picture.
 */
package com.vuforia;

public class ObjectTracker {

	private DataSet active;
	private boolean started;

	public DataSet createDataSet() {
		return new DataSet();
	}

	public boolean activateDataSet(DataSet dataSet) {
		active = dataSet;
		return true;
	}

	public boolean deactivateDataSet(DataSet dataSet) {
		if (active != dataSet) {
			return false;
		}
		active = null;
		return true;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public void stop() {
		started = false;
	}

	// The target of the activated data set named name, while tracking; else null.
	Trackable find(String name) {
		if (!started || active == null || name == null) {
			return null;
		}
		for (int i = 0; i < active.getNumTrackables(); i++) {
			if (active.getTrackable(i).getName().equals(name)) {
				return active.getTrackable(i);
			}
		}
		return null;
	}
}
