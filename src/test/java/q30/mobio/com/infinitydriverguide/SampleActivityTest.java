package q30.mobio.com.infinitydriverguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.infiniti.me.idg.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import q30.mobio.com.infinitydriverguide.circleview.CircleImageView;
import q30.mobio.com.infinitydriverguide.circleview.CircleLayout;

/** The circle sample, and the circle's own rules driven by touches. */
@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {

	private SampleActivity activity;
	private CircleLayout circle;

	@Before
	public void setUp() throws Exception {
		TestContent.installCar(1, "en");
		activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
		circle = (CircleLayout) activity.findViewById(R.id.circle_layout);
		// The touch helpers below assume this 400 x 400 place with its middle at (200, 200).
		layOut(circle);
	}

	/** Gives the circle a fixed 400 x 400 px place, as a screen would. */
	static void layOut(View circle) {
		circle.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		circle.layout(0, 0, 400, 400);
	}

	static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Meta state 0, with down and event time equal; the event is recycled once dispatch
		// returns.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps the middle of a child, or of the circle when child is null. */
	static void tap(View circle, View child) {
		// Child bounds are relative to the circle, which is also where the touch is dispatched.
		float x = child == null ? circle.getWidth() / 2f : (child.getLeft() + child.getRight()) / 2f;
		float y = child == null ? circle.getHeight() / 2f : (child.getTop() + child.getBottom()) / 2f;
		touch(circle, MotionEvent.ACTION_DOWN, x, y);
		touch(circle, MotionEvent.ACTION_UP, x, y);
	}

	/** Drags along a circle of radius 150 around the middle, from one angle to another (degrees). */
	static void drag(View circle, int from, int to) {
		int action = MotionEvent.ACTION_DOWN;
		// Steps of 5 degrees, and a must reach to exactly, so to - from must be a multiple of 5 or
		// the loop never ends. From 270 to 370 this gives one down, 20 moves and one up.
		for (int a = from; ; a += from < to ? 5 : -5) {
			double r = Math.toRadians(a);
			// Screen y grows downward, so 270 degrees is the top: (200, 50).
			touch(circle, action, (float) (200 + 150 * Math.cos(r)), (float) (200 + 150 * Math.sin(r)));
			action = MotionEvent.ACTION_MOVE;
			if (a == to) {
				touch(circle, MotionEvent.ACTION_UP, (float) (200 + 150 * Math.cos(r)), (float) (200 + 150 * Math.sin(r)));
				return;
			}
		}
	}

	static String name(View v) {
		return ((CircleImageView) v).getName();
	}

	@Test
	public void itemClickAndCenterClickAnswer() {
		// The sample fills the circle with six items.
		assertEquals(6, circle.getChildCount());
		View first = circle.getSelectedItem();
		assertEquals("combimeter_2_r", name(first));

		tap(circle, first);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("combimeter_2_r"));

		tap(circle, null);
		assertEquals(circle.getContext().getString(R.string.center_click), ShadowToast.getTextOfLatestToast());

		// The panel shows the page of the light selected last.
		tap(circle, circle.getChildAt(1));
		activity.slideUpDown(null);
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl()
				.endsWith("/.combi_en/OEBPS/lights.html#l5"));
	}

	@Test
	public void dragSettlesOnTheNearestChildAndTapSelectsBeforeClicking() {
		// Six children 60 degrees apart, the first at the top (270). Turning by 100 degrees puts
		// child 4 at 250 and child 5 at 310: child 4 is the nearer to the top.
		drag(circle, 270, 370);
		View selected = circle.getSelectedItem();
		assertEquals(circle.getChildAt(4), selected);
		// Allows 1 px of rounding in the centred position.
		assertEquals(200, (selected.getLeft() + selected.getRight()) / 2, 1);
		// The selected child ends up above the middle, at the top.
		assertTrue(selected.getBottom() < 200);

		// Turning back by 20 degrees only: child 4 stays nearest and settles again.
		drag(circle, 270, 250);
		assertEquals(circle.getChildAt(4), circle.getSelectedItem());

		// A tap on another child selects it, turning it to the top; no item click yet.
		ShadowToast.reset();
		View other = circle.getChildAt(1);
		tap(circle, other);
		assertEquals(other, circle.getSelectedItem());
		assertEquals(200, (other.getLeft() + other.getRight()) / 2, 1);
		assertEquals(0, ShadowToast.shownToastCount());
		tap(circle, other);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(name(other)));
	}
}
