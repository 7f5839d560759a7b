/*
 * Robolectric test of the language screen for the type-1 car, run against a local ContentServer
 * over Wi-Fi. It downloads the Arabic pack, which becomes the stored default. It then ticks
 * English back, deletes Arabic after two confirmations, and downloads it again over a slow
 * network. The pack checkboxes and button images update asynchronously, so the test idles until
 * each expected state appears. The server is stopped in finally.
 */
package q30.mobio.com.infinitydriverguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.infiniti.me.idg.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;
import q30.mobio.com.infinitydriverguide.utility.Values;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

	private static void confirm() {
		// Presses the front dialog's positive button, then runs the posted work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int image(LanguageActivity activity, int id) {
		// Returns the resource id the button's current image was created from, such as delete or
		// download.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void downloadsDeletesAndChoosesLanguagePacks() throws Exception {
		TestContent.installCar(1, "en");
		DownloadsActivityTest.wifi();
		// English is stored as the language before the screen opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("m2_pref", Context.MODE_PRIVATE).edit()
				.putString("m2_lang", "en").commit();
		ContentServer server = TestContent.startServer();
		try {
			// The car extra selects the type-1 guide and its Q30/m2_epub folder.
			LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class,
					new Intent().putExtra("car", 1)).setup().get();
			CheckBox en = (CheckBox) activity.findViewById(R.id.en_checkBox1);
			CheckBox ar = (CheckBox) activity.findViewById(R.id.ar_checkBox1);
			// The stored language's checkbox is ticked only after loading, so the test idles until
			// it is.
			assertTrue(TestContent.idleUntil(en::isChecked));
			assertEquals(R.drawable.delete, image(activity, R.id.button_en));
			assertEquals(R.drawable.download, image(activity, R.id.button_ar));
			// A pack that is not downloaded cannot be ticked.
			assertFalse(ar.isEnabled());

			// Download Arabic: it is stored and becomes the default.
			activity.findViewById(R.id.button_ar).performClick();
			confirm();
			assertTrue(TestContent.idleUntil(ar::isChecked));
			File books = new File(Values.path + "/Q30/m2_epub");
			assertTrue(new File(books, "tyre_ar.epub").isFile());
			// The downloaded language zip is removed after unpacking.
			assertFalse(new File(books, "lang.zip").exists());
			assertEquals(R.drawable.delete, image(activity, R.id.button_ar));
			assertFalse(en.isChecked());
			assertEquals("ar", pref(activity));

			// Tick English as the default again.
			en.performClick();
			assertEquals("en", pref(activity));
			assertFalse(ar.isChecked());

			// Delete Arabic, after two confirmations.
			activity.findViewById(R.id.button_ar).performClick();
			confirm();
			// After the first confirmation the Arabic books are still there.
			assertTrue(new File(books, "tyre_ar.epub").exists());
			confirm();
			// The deletion finishes asynchronously, after which Arabic can no longer be ticked.
			assertTrue(TestContent.idleUntil(() -> !ar.isEnabled()));
			assertFalse(new File(books, "homepage_ar.epub").exists());
			// Deleting one pack leaves the other language's books in place.
			assertTrue(new File(books, "homepage_en.epub").exists());
			assertEquals(R.drawable.download, image(activity, R.id.button_ar));

			// On a slow connection the download asks first ("Yes" is its negative button), then
			// brings the chosen pack.
			DownloadsActivityTest.slow();
			activity.findViewById(R.id.button_ar).performClick();
			confirm();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertTrue(TestContent.idleUntil(ar::isChecked));
			assertTrue(new File(books, "homepage_ar.epub").isFile());
		} finally {
			// Stops the server even when an assertion fails.
			server.stop();
		}
	}

	private static String pref(Context context) {
		// Returns "" when no language is stored.
		return context.getSharedPreferences("m2_pref", Context.MODE_PRIVATE).getString("m2_lang", "");
	}
}
