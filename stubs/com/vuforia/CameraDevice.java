/*
 * Stand-in for the AR engine's camera (com.vuforia.CameraDevice), which cannot be had here.
 * The camera "sees" the one named target a run or a test puts in front of it with putInView
 * (null: nothing). The picture is only taken while the camera is initialised and started.
 */
package com.vuforia;

public class CameraDevice {

	private static CameraDevice instance = new CameraDevice();
	private boolean initialized, started;
	private String inView;

	public static CameraDevice getInstance() {
		return instance;
	}

	/**
	 * Always succeeds; the real camera can fail to open.
	 */
	public boolean init() {
		initialized = true;
		return true;
	}

	public void deinit() {
		started = false;
		initialized = false;
	}

	public boolean start() {
		if (!initialized) {
			return false;
		}
		started = true;
		return true;
	}

	public void stop() {
		started = false;
	}

	public void putInView(String targetName) {
		inView = targetName;
	}

	// The name of the target in the camera's picture, null when the camera takes none.
	String see() {
		return started ? inView : null;
	}
}
