/*
 * Robolectric tests of the combimeter screens, run against a type-1 or type-2 car installed by
 * TestContent under Values.path. The circle test lays the circle out, taps a light, then checks
 * the light's image in the preview, the hidden panel's web page for that light, and the two back
 * presses. The language test clears the static EpubContent.MainFolderName first, so it starts as a
 * fresh launch would. The grid tests check that a button's tag, minus one, becomes the page index
 * sent to ChapterContent.
 */
package q30.mobio.com.infinitydriverguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static q30.mobio.com.infinitydriverguide.SampleActivityTest.layOut;
import static q30.mobio.com.infinitydriverguide.SampleActivityTest.name;
import static q30.mobio.com.infinitydriverguide.SampleActivityTest.tap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.infiniti.me.idg.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import q30.mobio.com.infinitydriverguide.circleview.CircleLayout;
import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.utility.Values;

/** The warning lights on the circle and in the grids. */
@RunWith(RobolectricTestRunner.class)
public class CombimeterTest {

	/** Clicks the view with the given text (the layout's android:onClick buttons). */
	private static void clickText(Activity a, String text) {
		// findViewsWithText can match several views, some of them hidden. Only the first match
		// that is shown gets clicked. If none is shown, the test fails with an AssertionError.
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v.isShown()) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no shown view " + text);
	}

	@Test
	public void circleShowsLightsAndThePanelOpensTheSelectedPage() throws Exception {
		// Installs a type-1 car with only the English pack.
		TestContent.installCar(1, "en");
		CombimeterActivity1 a = Robolectric.buildActivity(CombimeterActivity1.class).setup().get();
		CircleLayout circle = (CircleLayout) a.findViewById(R.id.circle_layout);
		// Laid out before any tap so the circle's children have their sizes and positions.
		layOut(circle);

		// red 2,5..9, yellow 1,3,4,6,10,13,15,17,19, green 11,12,14,18, blue 16
		assertEquals(20, circle.getChildCount());
		// Reds come first and blue comes last: child 0 is light 2 red and child 19 is light 16
		// blue.
		assertEquals("combimeter_2_r", name(circle.getChildAt(0)));
		assertEquals("combimeter_16_b", name(circle.getChildAt(19)));

		// Index 3 is the fourth red in order 2, 5, 6, 7, which is light 7.
		View light = circle.getChildAt(3);
		assertEquals("combimeter_7_r", name(light));
		Object before = a.findViewById(R.id.selected_imageView).getBackground();
		tap(circle, light);
		assertEquals(light, circle.getSelectedItem());
		BitmapDrawable shown = (BitmapDrawable) a.findViewById(R.id.selected_imageView).getBackground();
		// the light's own image file (32 px) in place of the layout's circle
		assertNotSame(before, shown);
		// Comparing widths with the decoded file shows the preview's bitmap came from that light's
		// own png.
		assertEquals(BitmapFactory.decodeFile(Values.path + "/Q30/drawables/combimeter_7_r.png").getWidth(),
				shown.getBitmap().getWidth());

		View panel = a.findViewById(R.id.hidden_panel);
		clickText(a, a.getString(R.string.show_page));
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Light 7 maps to the seventh parsed entry, index 7 - 1 = 6.
		EpubContent.Epub page = EpubContent.getInstance(a, EpubContent.CombiEpubFile,
				EpubContent.CombiEpubDir).parseXml().get(7 - 1);
		String url = shadowOf((android.webkit.WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
		// The page is loaded from the unpacked English book folder, CombiEpubDir + "_en", under
		// OEBPS.
		assertTrue(url, url.endsWith("/" + EpubContent.CombiEpubDir + "_en/OEBPS/" + page.html_link));

		// The first back press closes the open panel and keeps the activity running.
		a.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(a.isFinishing());

		// The gray-lights button opens the gray search grid.
		clickText(a, a.getString(R.string.gray_lights));
		assertEquals(CombimeterActivityGraySearch.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// With no panel open, back finishes the activity.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	/** The circle's language button works before any page has been shown. */
	@Test
	public void languageChosenBeforeAnyPageShowsItsPage() throws Exception {
		TestContent.installCar(1, "en", "ar");
		// Empty, as on a fresh launch before any screen has stored it.
		EpubContent.MainFolderName = ""; // as in a new start, before any screen has set it
		CombimeterActivity1 a = Robolectric.buildActivity(CombimeterActivity1.class).setup().get();
		CircleLayout circle = (CircleLayout) a.findViewById(R.id.circle_layout);
		layOut(circle);
		// Child 3 is light 7, as in the circle test above.
		tap(circle, circle.getChildAt(3));

		a.findViewById(R.id.lang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.menu_ar).performClick();
		// The language choice is saved to m2_pref asynchronously, so the test idles until "ar"
		// appears.
		assertTrue(TestContent.idleUntil(() -> "ar".equals(a.getSharedPreferences("m2_pref",
				Context.MODE_PRIVATE).getString("m2_lang", ""))));
		EpubContent.Epub page = EpubContent.getInstance(a, EpubContent.CombiEpubFile,
				EpubContent.CombiEpubDir).parseXml().get(7 - 1);
		String url = shadowOf((android.webkit.WebView) a.findViewById(R.id.web)).getLastLoadedUrl();
		// The same page now comes from the Arabic book folder, CombiEpubDir + "_ar".
		assertTrue(url, url.endsWith("/" + EpubContent.CombiEpubDir + "_ar/OEBPS/" + page.html_link));
	}

	/** In the type-2 grid and the gray grid a button opens its light's page, tag - 1. */
	@Test
	public void gridButtonOpensItsPage() throws Exception {
		// The type-2 grid runs with type-2 content, and the gray search grid with type-1 content.
		gridButtonOpensItsPage(2, CombimeterActivity2.class);
		gridButtonOpensItsPage(1, CombimeterActivityGraySearch.class);
	}

	private void gridButtonOpensItsPage(int type, Class<? extends Activity> screen) throws Exception {
		TestContent.installCar(type, "en");
		Activity a = Robolectric.buildActivity(screen).setup().get();
		View grid = a.findViewById(R.id.scrollview);
		// A button's background is set, here the one tagged 21.
		assertNotNull(grid.findViewWithTag(21).getBackground());
		// Tag 135 must start ChapterContent with index 134, which is tag - 1.
		grid.findViewWithTag(135).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ChapterContent.class.getName(), next.getComponent().getClassName());
		assertEquals(EpubContent.CombiEpub, next.getIntExtra("epubtype", -1));
		assertEquals(134, next.getIntExtra("index", -1));
	}
}
