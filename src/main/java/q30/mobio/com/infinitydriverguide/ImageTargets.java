package q30.mobio.com.infinitydriverguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.infiniti.me.idg.R;
import com.vuforia.DataSet;
import com.vuforia.ObjectTracker;
import com.vuforia.TrackerManager;

import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.vuforia.SampleApplicationException;
import q30.mobio.com.infinitydriverguide.vuforia.SampleApplicationSession;

/**
 * The AR camera screen (interactive manual, type 1). The camera picture is a GLSurfaceView drawn
 * by ARDetectionQ30; above it lie the overlay container (camera_overlay_layout_2) that the renderer
 * fills with the overlay of a recognised part, and the refresh / back / info buttons
 * (camera_overlay_layout). The fields below are read and written by the renderer.
 */
public class ImageTargets extends Activity {

	private static final String LOGTAG = "ImageTargets";
	// The image targets the renderer knows, one ImageTarget name each.
	private static final String DATA_SET = "Q30.xml";

	private SampleApplicationSession vuforiaAppSession;
	private GLSurfaceView mGlView;
	ARDetectionQ30 mRenderer;
	private View loadingIndicator;

	/**
	 * True from onResume until onPause; the renderer reads it.
	 */
	public boolean mIsActive = false;
	/**
	 * While true, onResume leaves tracking paused.
	 */
	public boolean isDetected = false;
	public String clickARName = "";
	public View inflatedLayout, inflatedLayout_second;
	public RelativeLayout layoutCameraView;
	public ViewGroup layoutBackRefreshView;

	// The renderer sends here (from the GL thread) once rendering is set up.
	public Handler loadingDialogHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			loadingIndicator.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is fixed before any view is set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		vuforiaAppSession = new SampleApplicationSession();
		// If initAR throws, the data set is not loaded, but the GL view below is still built.
		try {
			vuforiaAppSession.initAR(this);
			loadTrackerData();
		} catch (SampleApplicationException e) {
			Log.e(LOGTAG, e.getMessage());
		}

		mGlView = new GLSurfaceView(this);
		// Asks for an OpenGL ES 2.0 context; GLSurfaceView requires this call before setRenderer.
		mGlView.setEGLContextClientVersion(2);
		mRenderer = new ARDetectionQ30(this, vuforiaAppSession);
		mGlView.setRenderer(mRenderer);
		setContentView(mGlView);
		// The overlay is added after the GL view, so it is drawn on top of the camera picture.
		addContentView(getLayoutInflater().inflate(R.layout.camera_overlay, null),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		loadingIndicator = findViewById(R.id.loading_indicator);
	}

	// Loads the target data set and names each target's user data after it, as the renderer
	// compares user data with target names.
	private void loadTrackerData() {
		ObjectTracker tracker = TrackerManager.getInstance().getTracker();
		DataSet dataSet = tracker.createDataSet();
		// On failure no data set is activated, and nothing can be recognised.
		if (!dataSet.load(DATA_SET)) {
			Log.e(LOGTAG, "Failed to load " + DATA_SET);
			return;
		}
		for (int i = 0; i < dataSet.getNumTrackables(); i++) {
			dataSet.getTrackable(i).setUserData(dataSet.getTrackable(i).getName());
		}
		tracker.activateDataSet(dataSet);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While an overlay is shown tracking stays paused, as the renderer left it.
		if (!isDetected) {
			try {
				vuforiaAppSession.resumeAR();
			} catch (SampleApplicationException e) {
				Log.e(LOGTAG, e.getMessage());
			}
		}
		mIsActive = true;
		mGlView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGlView.onPause();
		mIsActive = false;
		try {
			vuforiaAppSession.pauseAR();
		} catch (SampleApplicationException e) {
			Log.e(LOGTAG, e.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		// Errors from stopping are only logged; the activity is destroyed regardless.
		super.onDestroy();
		try {
			vuforiaAppSession.stopAR();
		} catch (SampleApplicationException e) {
			Log.e(LOGTAG, e.getMessage());
		}
	}

	// Opens the info book at its AR part.
	public void showInfo() {
		Intent intent = new Intent(this, ChapterContent.class);
		intent.putExtra("epubtype", EpubContent.InfoEpub);
		intent.putExtra("infoscrollto", ChapterContent.InfoScrollToAR);
		startActivity(intent);
	}

	// Asks before leaving the AR screen.
	public void backButtonAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title10));
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg10))
				.setPositiveButton(getResources().getString(R.string.alert_msg14), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ImageTargets.this.finish();
					}
				})
				.setNegativeButton(getResources().getString(R.string.alert_msg34), new DialogInterface.OnClickListener() {
					// Does nothing; the dialog closes and the AR screen stays.
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alertDialogBuilder.create().show();
	}
}
