/*
 * Stand-in for the AR engine's frame renderer (com.vuforia.Renderer), which cannot be had here.
 * begin() takes the camera's current picture and returns what the image tracker finds in it:
 * the target in view when it belongs to the activated data set and camera and tracker run.
 * There is no camera picture to draw.
 */
package com.vuforia;

public class Renderer {

	private static Renderer instance = new Renderer();
	private VideoBackgroundConfig config = new VideoBackgroundConfig();

	public static Renderer getInstance() {
		return instance;
	}

	public State begin() {
		ObjectTracker tracker = TrackerManager.getInstance().getTracker();
		String seen = CameraDevice.getInstance().see();
		return new State(tracker == null ? null : tracker.find(seen));
	}

	public void end() {
	}

	public void drawVideoBackground() {
	}

	public VideoBackgroundConfig getVideoBackgroundConfig() {
		return config;
	}
}
