package q30.mobio.com.infinitydriverguide.vuforia;

import android.app.Activity;

import com.vuforia.CameraDevice;
import com.vuforia.TrackerManager;
import com.vuforia.Engine;

/**
 * The AR engine's lifetime for one screen: initAR once, then resumeAR / pauseAR as the screen
 * shows and hides (and as overlays are shown), stopAR when it is closed. The renderer passes the
 * GL surface callbacks on to it.
 */
public class SampleApplicationSession {

	public void initAR(Activity activity) throws SampleApplicationException {
		// The engine is initialised before the camera and the tracker. If the camera fails to
		// open, the engine stays initialised.
		Engine.init(activity);
		if (!CameraDevice.getInstance().init()) {
			throw new SampleApplicationException("Unable to open the camera");
		}
		TrackerManager.getInstance().initTracker();
	}

	// Starts the camera and the image tracker.
	public void resumeAR() throws SampleApplicationException {
		if (!CameraDevice.getInstance().start()) {
			throw new SampleApplicationException("Unable to start the camera");
		}
		// pauseAR stops these in the reverse order: tracker first, then camera.
		TrackerManager.getInstance().getTracker().start();
	}

	// Stops the image tracker and the camera, so no target is found until resumeAR.
	public void pauseAR() throws SampleApplicationException {
		TrackerManager.getInstance().getTracker().stop();
		CameraDevice.getInstance().stop();
	}

	public void stopAR() throws SampleApplicationException {
		// Pausing comes first. Then the camera, the tracker and finally the engine are released,
		// the reverse of initAR.
		pauseAR();
		CameraDevice.getInstance().deinit();
		TrackerManager.getInstance().deinitTracker();
		Engine.deinit();
	}

	public void onSurfaceCreated() {
		// The renderer must forward every surface creation and resize so the engine's view matches
		// the GL surface.
		Engine.onSurfaceCreated();
	}

	public void onSurfaceChanged(int width, int height) {
		Engine.onSurfaceChanged(width, height);
	}
}
