/*
 * Robolectric tests of the downloads screen, run against a local ContentServer that serves car
 * packages and language packs. setUp starts each test on TestContent's fresh content path with a
 * Wi-Fi network, and tearDown stops any server a test started. start() builds the activity into a
 * shared field that pref() and download() read. download() clicks a button, confirms, and idles
 * until the success dialog holding dbutton2 shows. Other tests cover deleting a guide, mirror and
 * language fallback, missing network, slow-network prompts, a refused archive, and the mapping of
 * language codes to pack URLs.
 */
package q30.mobio.com.infinitydriverguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.infiniti.me.idg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import contentserver.ContentServer;
import q30.mobio.com.infinitydriverguide.utility.Values;

@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {

	/**
	 * Null when a test starts no server. tearDown stops it only when set.
	 */
	private ContentServer server;
	/**
	 * Set by start(). pref() and download() read it, so start() must run before them.
	 */
	private DownloadsActivity activity;

	@Before
	public void setUp() throws Exception {
		TestContent.freshPath();
		// Wi-Fi by default, so no slow-connection prompt appears unless a test calls slow().
		wifi();
	}

	/** Robolectric's default network is a slow (EDGE) mobile one: the downloads want a fast one. */
	static void wifi() {
		// Connected Wi-Fi with subtype 0, marked available.
		shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A slow (EDGE) mobile network: a download asks before it starts. */
	static void slow() {
		// Connected mobile network with subtype EDGE, marked available.
		shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
	}

	private static ConnectivityManager connectivity() {
		// One lookup shared by wifi(), slow() and the no-network test, which sets this shadow's
		// active network to null.
		return (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private DownloadsActivity start() {
		// Also stores the activity in the field used by pref() and download().
		return activity = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
	}

	private String pref() {
		// Returns "" when no language has been stored.
		return activity.getSharedPreferences("m2_pref", Context.MODE_PRIVATE).getString("m2_lang", "");
	}

	/** Presses the positive button of the dialog in front. */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Download button → confirm → ... → the success dialog, or null when it never shows. */
	private Dialog download(int button) throws Exception {
		activity.findViewById(button).performClick();
		confirm();
		// idleUntil's result is ignored here. A timeout shows up as the null this method then
		// returns, which callers check.
		TestContent.idleUntil(() -> successDialog() != null);
		return successDialog();
	}

	private static Dialog successDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A shown dialog counts as the success dialog only when it holds the dbutton2 view.
		return d != null && d.isShowing() && d.findViewById(R.id.dbutton2) != null ? d : null;
	}

	/** Whether the alert in front shows this message. */
	static boolean alertShown(int message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Compares the resolved string with the alert's message. It is false when there is no
		// alert or the alert is hidden.
		return d != null && d.isShowing() && d.getContext().getString(message)
				.equals(shadowOf(d).getMessage().toString());
	}

	private static File car(String folder) {
		// Plain concatenation, so folder must start with a slash, as in "/Q30".
		return new File(Values.path + folder);
	}

	@Test
	public void downloadsCarGuideThenOpensItsMenu() throws Exception {
		server = TestContent.startServer();
		start();
		// Button 1 downloads the type-1 guide into the Q30 folder.
		Dialog success = download(R.id.download_button1);

		assertTrue(new File(car("/Q30"), "drawables/combimeter_2_r.png").isFile());
		for (String book : new String[] { "homepage", "info", "combimeter", "button", "tyre" }) {
			assertTrue(book, new File(car("/Q30"), "m2_epub/" + book + "_en.epub").isFile());
		}
		// Both the package zip and the language zip are gone once unpacked.
		assertFalse(new File(Values.path, "q30.zip").exists());
		assertFalse(new File(car("/Q30"), "m2_epub/lang.zip").exists());
		// The English pack becomes the stored language.
		assertEquals("en", pref());

		// Reset so the next check proves the success button set the type to 1.
		Values.type = 0;
		success.findViewById(R.id.dbutton2).performClick();
		assertEquals(1, Values.type);
		assertEquals(MenuActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deleteButtonRemovesGuideAfterTwoConfirmations() throws Exception {
		// With the type-2 guide installed, button 2 deletes instead of downloading.
		TestContent.installCar(2, "en");
		start();
		View button = activity.findViewById(R.id.download_button2);
		button.performClick();
		confirm();
		// One confirmation is not enough: the folder survives until the second.
		assertTrue(car("/QX30").exists());
		confirm();
		assertFalse(car("/QX30").exists());
		// After deletion the button shows the download selector again.
		assertEquals(R.drawable.dowload_selector, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void fallsBackToNextMirrorAndToEnglishPack() throws Exception {
		// The server is started with only these mirror names, yet the download must succeed.
		server = TestContent.startServer("mirror2", "mirror3");
		start();
		// A stored language whose pack the server does not hold.
		activity.getSharedPreferences("m2_pref", Context.MODE_PRIVATE).edit().putString("m2_lang", "de").commit();
		assertTrue(download(R.id.download_button2) != null);
		assertTrue(new File(car("/QX30"), "drawables/combimeter_17_b.png").isFile());
		assertTrue(new File(car("/QX30"), "m2_epub/homepage_en.epub").isFile());
		// The server holds no "de" pack, so English is fetched and stored instead.
		assertEquals("en", pref());
	}

	@Test
	public void showsInternetAlertWithoutNetworkOrAnyMirror() throws Exception {
		start();
		// With no active network, the alert shows on the click itself, before any confirmation.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		activity.findViewById(R.id.download_button1).performClick();
		assertTrue(alertShown(R.string.alert_msg23));

		wifi();
		// With a network but only this mirror, the download fails after confirmation with the same
		// alert and creates no Q30 folder.
		server = TestContent.startServer("mirror9");
		activity.findViewById(R.id.download_button1).performClick();
		confirm();
		assertTrue(TestContent.idleUntil(() -> alertShown(R.string.alert_msg23)));
		assertFalse(car("/Q30").exists());
	}

	@Test
	public void slowConnectionAsksThenBringsTheStoredLanguage() throws Exception {
		server = TestContent.startServer();
		slow();
		start();
		// The stored "ar" is the language the download must bring.
		activity.getSharedPreferences("m2_pref", Context.MODE_PRIVATE).edit().putString("m2_lang", "ar").commit();
		activity.findViewById(R.id.download_button2).performClick();
		confirm();
		// The slow-connection alert's "Yes" is its negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(TestContent.idleUntil(() -> successDialog() != null));
		assertTrue(new File(car("/QX30"), "m2_epub/homepage_ar.epub").isFile());
		assertEquals("ar", pref());
	}

	@Test
	public void refusedArchiveShowsTheFailureAndFetchesNoLanguage() throws Exception {
		// The package holds an entry outside its folder; the language packs are served as usual.
		File root = Files.createTempDirectory("content").toFile();
		FileUtils.copyDirectory(new File(TestContent.CONTENT, "lang"), new File(root, "lang"));
		File zip = new File(Values.path, "q30.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(root, "q30.zip")))) {
			out.putNextEntry(new ZipEntry("drawables/a.png"));
			out.write(1);
			// An entry whose path climbs out of the target folder.
			out.putNextEntry(new ZipEntry("../outside.txt"));
			out.write(2);
		}
		// Listens on the port from Values.server, so the app's server address reaches it.
		server = new ContentServer(root, new URL(Values.server).getPort());
		start();
		activity.findViewById(R.id.download_button1).performClick();
		confirm();
		assertTrue(TestContent.idleUntil(() -> alertShown(R.string.alert_msg32)));
		// Confirmation, mirror probe, download, unpacking, then the failure: no language step.
		assertEquals(5, ShadowDialog.getShownDialogs().size());

		// Nothing is extracted, not even the valid entry. No m2_epub is created, the zip stays,
		// and m2_assets_loaded stays unset.
		assertFalse(new File(Values.path, "outside.txt").exists());
		assertFalse(new File(car("/Q30"), "drawables/a.png").exists());
		assertFalse(new File(car("/Q30"), "m2_epub").exists());
		assertTrue(zip.exists());
		assertFalse(activity.getSharedPreferences("m2_pref", Context.MODE_PRIVATE)
				.getBoolean("m2_assets_loaded", false));
	}

	@Test
	public void mapsLanguageCodesToPacks() {
		start();
		// Sets the private car field to 1 by reflection, so checkDefault picks type-1 (q30) pack
		// URLs.
		ReflectionHelpers.setField(activity, "car", 1);
		activity.checkDefault("de");
		// "de" maps to q30_de.
		assertEquals(Values.q30_de, ReflectionHelpers.getField(activity, "lang_url"));
		activity.checkDefault("ru");
		// "ru" selects the tyre book tyre_rs.epub.
		assertEquals("tyre_rs.epub", ((File) ReflectionHelpers.getField(activity, "tyre_epub")).getName());
		activity.checkDefault("xx");
		// After the unknown code "xx", lang_url equals q30_ru.
		assertEquals(Values.q30_ru, ReflectionHelpers.getField(activity, "lang_url"));
		activity.checkDefault("ar");
		assertEquals(Values.q30_ar, ReflectionHelpers.getField(activity, "lang_url"));
		assertEquals("tyre_ar.epub", ((File) ReflectionHelpers.getField(activity, "tyre_epub")).getName());
		// With car 2, "ar" maps to the qx30 pack instead.
		ReflectionHelpers.setField(activity, "car", 2);
		activity.checkDefault("ar");
		assertEquals(Values.qx30_ar, ReflectionHelpers.getField(activity, "lang_url"));

		// The default locale is JVM-wide, so it is restored in finally to keep it from leaking
		// into later tests.
		Locale locale = Locale.getDefault();
		try {
			ReflectionHelpers.setField(activity, "car", 2);
			Locale.setDefault(new Locale("fr"));
			// checkLang reads the default locale: "fr" gives qx30_fr and stores "fr".
			activity.checkLang();
			assertEquals(Values.qx30_fr, ReflectionHelpers.getField(activity, "lang_url"));
			assertEquals("fr", pref());
			Locale.setDefault(new Locale("ja"));
			activity.checkLang();
			// "ja" has no pack here, so English is chosen and stored.
			assertEquals(Values.qx30_en, ReflectionHelpers.getField(activity, "lang_url"));
			assertEquals("en", pref());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
