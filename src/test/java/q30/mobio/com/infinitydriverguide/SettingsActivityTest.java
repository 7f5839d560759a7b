/*
 * Drives the settings screen with one model installed as type 1 in English: only the first model's
 * row is visible, its language button starts LanguageActivity for car 1, and its remove button
 * deletes the Q30 folder under Values.path only after a second confirmation, then hides that row.
 */
package q30.mobio.com.infinitydriverguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.view.View;

import com.infiniti.me.idg.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import q30.mobio.com.infinitydriverguide.utility.Values;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void removesCarAfterTwoConfirmationsAndOpensItsLanguages() throws Exception {
		TestContent.installCar(1, "en");
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_car1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_car2).getVisibility());

		activity.findViewById(R.id.car1button_lang).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
		// The default of 0 makes a missing extra fail rather than pass.
		assertEquals(1, next.getIntExtra("car", 0));

		activity.findViewById(R.id.car1button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the work posted by the click run, so the next dialog or the
		// removal is in place before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// One confirmation alone leaves the folder on disk.
		assertTrue(new File(Values.path + "/Q30").exists());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(Values.path + "/Q30").exists());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_car1).getVisibility());
	}
}
