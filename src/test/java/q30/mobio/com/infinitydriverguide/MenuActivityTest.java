/*
 * Robolectric tests of the main menu, with the type-1 car installed before each test. The screen
 * depends on the static Values.type. The button test runs once for type 1 and once for type 2,
 * checking which screen each button starts. For type 1 it also checks the interactive manual: a
 * notice, the info book, and the AR screen once the menu resumes. The prompt test checks that the
 * content prompt follows the startup notice only while m2_assets_loaded is false.
 */
package q30.mobio.com.infinitydriverguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.infiniti.me.idg.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.utility.Values;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Before
	public void setUp() throws Exception {
		TestContent.installCar(1, "en");
	}

	private static String next(ShadowActivity menu) {
		// Returns the class name of the next activity the menu started, consuming that intent from
		// the shadow.
		return menu.getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void buttonsOpenTheirScreens() {
		for (int type = 1; type <= 2; type++) {
			Values.type = type;
			// The controller is kept so the menu can be paused and resumed later.
			ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
			MenuActivity menu = controller.get();
			ShadowActivity shadow = shadowOf(menu);

			menu.findViewById(R.id.btnDriverManual).performClick();
			assertEquals(Chapters.class.getName(), next(shadow));
			menu.findViewById(R.id.btnCombiMeter).performClick();
			// The combimeter button picks its screen from Values.type: CombimeterActivity1 for
			// type 1 and CombimeterActivity2 for type 2.
			assertEquals((type == 1 ? CombimeterActivity1.class : CombimeterActivity2.class).getName(),
					next(shadow));
			menu.findViewById(R.id.info).performClick();
			Intent info = shadow.getNextStartedActivity();
			assertEquals(ChapterContent.class.getName(), info.getComponent().getClassName());
			assertEquals(EpubContent.InfoEpub, info.getIntExtra("epubtype", 0));
			menu.findViewById(R.id.img_btn_back).performClick();
			assertEquals(HomeActivity.class.getName(), next(shadow));

			if (type == 1) {
				// Interactive manual: the notice, then the info book, then the AR screen on return.
				menu.findViewById(R.id.btnInteractiveManual).performClick();
				// Accepting the notice opens the info book.
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				info = shadow.getNextStartedActivity();
				assertEquals(ChapterContent.class.getName(), info.getComponent().getClassName());
				assertEquals(EpubContent.InfoEpub, info.getIntExtra("epubtype", 0));
				// Returning to the menu, through pause then resume, starts the AR screen.
				controller.pause().resume();
				assertEquals(ImageTargets.class.getName(), next(shadow));
			}
		}
	}

	@Test
	public void contentPromptOnlyUntilContentIsUnpacked() {
		Values.type = 1;
		// Runs once without the unpacked flag and once with it.
		for (boolean loaded : new boolean[] { false, true }) {
			RuntimeEnvironment.getApplication().getSharedPreferences("m2_pref", Context.MODE_PRIVATE)
					.edit().putBoolean("m2_assets_loaded", loaded).commit();
			Robolectric.buildActivity(MenuActivity.class).setup();
			AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
			// Accepts the notice the menu shows on start.
			notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if (loaded) {
				// With content unpacked, no further alert follows.
				assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
			} else {
				// Without it, a second alert titled alert_title1 follows.
				assertNotSame(notice, ShadowAlertDialog.getLatestAlertDialog());
				assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_title1),
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			}
		}
	}
}
