package q30.mobio.com.infinitydriverguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.infiniti.me.idg.R;
import com.vuforia.CameraDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.utility.Values;

@RunWith(RobolectricTestRunner.class)
public class ImageTargetsTest {

	private ImageTargets ar;

	@Before
	public void setUp() throws Exception {
		// Model 1 in English; the AR pages opened below are read from its English book.
		TestContent.installCar(1, "en");
		ar = Robolectric.buildActivity(ImageTargets.class).setup().get();
		// No GL thread here: call the renderer as it would.
		ar.mRenderer.onSurfaceCreated(null, null);
		ar.mRenderer.onSurfaceChanged(null, 480, 800);
		// Runs what the renderer posted to the main thread, so the screen is ready before the
		// first frame.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The camera sees target (null: nothing) for one frame; the UI then handles what was found.
	private View frame(String target) {
		CameraDevice.getInstance().putInView(target);
		ar.mRenderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the frame added no overlay.
		return ar.layoutCameraView.getChildCount() == 0 ? null : ar.layoutCameraView.getChildAt(0);
	}

	private void click(int id) {
		ar.findViewById(id).performClick();
	}

	@Test
	public void targetShowsItsOverlayWhoseButtonsBackAndTapWork() {
		assertEquals(View.GONE, ar.findViewById(R.id.loading_indicator).getVisibility());
		// The target stays in view for a second frame before the UI handles the first: one overlay.
		CameraDevice.getInstance().putInView("audio_full_1");
		ar.mRenderer.onDrawFrame(null);
		View full = frame("audio_full_1");
		assertEquals(1, ar.layoutCameraView.getChildCount());
		assertSame(ar.inflatedLayout, full);
		assertEquals("0", full.getTag());
		assertNotNull(full.getBackground());
		// The detected flag is set while an overlay is shown and cleared when it is closed.
		assertTrue(ar.isDetected);
		// Tracking is paused while the overlay is shown: the next frame adds nothing.
		frame("audio_full_1");
		assertEquals(1, ar.layoutCameraView.getChildCount());

		full.findViewById(R.id.btn_left).performClick();
		View left = ar.layoutCameraView.getChildAt(0);
		assertSame(ar.inflatedLayout_second, left);
		assertEquals("2", left.getTag());
		assertNotNull(left.getBackground());
		assertEquals(1, ar.layoutCameraView.getChildCount());

		// The first back goes from the second overlay to the first one; the second back closes the
		// overlay.
		click(R.id.back);
		assertSame(full, ar.layoutCameraView.getChildAt(0));
		click(R.id.back);
		assertEquals(0, ar.layoutCameraView.getChildCount());
		assertFalse(ar.isDetected);
		// Tracking resumed: the target in view is found again; tapping it opens its page.
		frame("audio_full_2").performClick();
		Intent page = shadowOf(ar).getNextStartedActivity();
		assertEquals(ChapterContent.class.getName(), page.getComponent().getClassName());
		assertEquals(EpubContent.ButtonEpub, page.getIntExtra("epubtype", -1));
		assertEquals("Audio system", page.getStringExtra("ar_name"));
		ChapterContent content = Robolectric.buildActivity(ChapterContent.class, page).setup().get();
		// The page comes from the English AR book unpacked in the model's folder.
		assertEquals("file://" + Values.path + "/" + Values.car_path + "/.ar_button_en/OEBPS/p1.html",
				shadowOf((WebView) content.findViewById(R.id.web)).getLastLoadedUrl());

		// Back with no overlay asks before leaving.
		click(R.id.refresh);
		click(R.id.back);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ar.isFinishing());
	}

	@Test
	public void unknownTargetsRefreshAndPauseFindNothingMore() {
		// A name the app does not know adds no overlay and does not set the detected flag.
		assertEquals(null, frame("glovebox"));
		assertFalse(ar.isDetected);

		assertEquals("4", frame("ac_full_3").getTag());
		assertEquals("Airco system", ar.clickARName);
		// Refresh clears the overlay and resumes tracking, so the next target is found at once.
		click(R.id.refresh);
		assertEquals(0, ar.layoutCameraView.getChildCount());
		assertFalse(ar.isDetected);
		assertEquals("10", frame("steering_wheel_left_4").getTag());

		// Info pauses tracking when nothing is shown and opens the info book at its AR part.
		click(R.id.refresh);
		click(R.id.info);
		Intent info = shadowOf(ar).getNextStartedActivity();
		assertEquals(EpubContent.InfoEpub, info.getIntExtra("epubtype", -1));
		assertEquals(ChapterContent.InfoScrollToAR, info.getIntExtra("infoscrollto", -1));
		// Tracking stays paused after info, so even a known target adds nothing.
		assertEquals(null, frame("parking_brake_1"));
	}
}
