/*
 * Robolectric tests of the home screen. The first test shows that the first launch removes
 * everything under Values.path and opens the downloads screen, and that a second launch keeps
 * installed content. The second test marks the launch as not first through the "nissan"
 * preferences. It then checks that only the installed model's button is visible and that each
 * button opens its screen.
 */
package q30.mobio.com.infinitydriverguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.infiniti.me.idg.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import q30.mobio.com.infinitydriverguide.utility.Values;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void firstLaunchWipesContentOnceAndOpensDownloadsWithoutGuides() throws Exception {
		// Content is installed but will be wiped, since "first" has not been set to false.
		TestContent.installCar(1, "en");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		assertFalse(new File(Values.path).exists());
		assertEquals(DownloadsActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());

		// On the second launch the same content is installed again and survives, so the wipe
		// happens only once.
		TestContent.installCar(1, "en");
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(new File(Values.path + Values.q30_folder).exists());
	}

	@Test
	public void modelButtonsFollowTheFoldersAndOpenTheirScreens() throws Exception {
		// Setting "first" to false skips the first-launch wipe.
		RuntimeEnvironment.getApplication().getSharedPreferences("nissan", Context.MODE_PRIVATE)
				.edit().putBoolean("first", false).commit();
		TestContent.installCar(2, "en");
		// Reset so the later check proves the button click set type 2.
		Values.type = 0;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		// Only the type-2 car is installed, so the type-1 button is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.home_button1).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_button2).getVisibility());
		home.findViewById(R.id.home_button2).performClick();
		assertEquals(2, Values.type);
		assertEquals(MenuActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.homebutton1).performClick();
		assertEquals(DownloadsActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.homebutton2).performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
