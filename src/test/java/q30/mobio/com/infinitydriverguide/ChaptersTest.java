/*
 * Checks the chapter list screen. The rows must come in reading order, and search must narrow them
 * in any case, with a cross that clears it. A row must open its page with the entry's index in the
 * whole book, and a missing book must show an alert. The tyre list must be reachable from the home
 * menu, and tyre notices must follow their entries through a search. A language pack that fails to
 * unpack must leave the old language in place.
 */
package q30.mobio.com.infinitydriverguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.infiniti.me.idg.R;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;
import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.utility.Values;

@RunWith(RobolectricTestRunner.class)
public class ChaptersTest {

	@Before
	public void setUp() {
		RuntimeEnvironment.getApplication().getSharedPreferences("m2_pref", Context.MODE_PRIVATE)
				.edit().putString("m2_lang", "en").commit();
		// if_tyre is static and one test sets it, so each test resets it before a screen reads it.
		Values.if_tyre = false;
	}

	// The titles the rows show.
	private static List<String> rows(ListView list) {
		// Each row is built by the adapter's getView with no recycled view, so the titles follow
		// the adapter's current, possibly filtered, list.
		ListAdapter adapter = list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			titles.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		}
		return titles;
	}

	@Test
	public void listShowsTheBookAndSearchFiltersIt() throws Exception {
		TestContent.installCar(1, "en");
		Chapters chapters = Robolectric.buildActivity(Chapters.class).setup().get();
		ListView list = (ListView) chapters.findViewById(android.R.id.list);
		// Nested entries follow their parent, in reading order.
		List<String> all = Arrays.asList("Getting started", "Keys", "Seats", "Instruments and controls",
				"Meters", "Switches", "Driving", "Maintenance", "Engine oil");
		// parseXml puts each nested navPoint right after its parent, so these nine titles come in
		// the book's reading order.
		assertEquals(all, rows(list));

		EditText search = (EditText) chapters.findViewById(R.id.ed_txt_search);
		View cross = chapters.findViewById(R.id.img_view_cross);
		// The search matches letters inside a word in any case. "ME" finds the "me" in
		// "Instruments" and the "Me" in "Meters", and no other title.
		search.setText("ME");
		assertEquals(Arrays.asList("Instruments and controls", "Meters"), rows(list));
		assertEquals(View.VISIBLE, cross.getVisibility());

		// Row 1 of the filtered list is "Meters", yet the page opens at index 4. That is its place
		// among all nine entries, not its row.
		list.performItemClick(null, 1, 1);
		Intent page = shadowOf(chapters).getNextStartedActivity();
		assertEquals(ChapterContent.class.getName(), page.getComponent().getClassName());
		assertEquals(EpubContent.HomeEpub, page.getIntExtra("epubtype", 0));
		assertEquals(4, page.getIntExtra("index", -1));

		// Clearing the search brings back all nine rows.
		cross.performClick();
		assertEquals("", search.getText().toString());
		assertEquals(all, rows(list));
	}

	@Test
	public void missingBookShowsTheContentAlertThatCloses() throws Exception {
		// Unlike the other tests, no language is given here, so the book the screen opens is
		// missing. The alert's positive button finishes the screen once the looper is idled.
		TestContent.installCar(1);
		Chapters chapters = Robolectric.buildActivity(Chapters.class).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(chapters.getString(R.string.alert_title9), shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(chapters.isFinishing());
	}

	@Test
	public void tyreChoiceOpensTheTyreList() throws Exception {
		TestContent.installCar(1, "en");
		HomeEpubMenuActivity menu = Robolectric.buildActivity(HomeEpubMenuActivity.class).setup().get();
		menu.findViewById(R.id.hem_imageView1).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(Chapters.class.getName(), intent.getComponent().getClassName());

		// The intent from the menu's tyre choice is passed on, so the list shows the tyre book.
		Chapters chapters = Robolectric.buildActivity(Chapters.class, intent).setup().get();
		ListView list = (ListView) chapters.findViewById(android.R.id.list);
		assertEquals("Tyre pressure", rows(list).get(0));
		// With no search, row and book index match, so clicking row 3 sends index 3.
		assertEquals(8, list.getAdapter().getCount());
		list.performItemClick(null, 3, 3);
		Intent page = shadowOf(chapters).getNextStartedActivity();
		assertEquals(EpubContent.TyreEpub, page.getIntExtra("epubtype", 0));
		assertEquals(3, page.getIntExtra("index", -1));
	}

	/** The sealant and puncture-kit entries keep their notices when a search moves their rows. */
	@Test
	public void tyreNoticesFollowTheirEntriesThroughASearch() throws Exception {
		TestContent.installCar(1, "en");
		Values.if_tyre = true;
		Chapters chapters = Robolectric.buildActivity(Chapters.class).setup().get();
		ListView list = (ListView) chapters.findViewById(android.R.id.list);
		EditText search = (EditText) chapters.findViewById(R.id.ed_txt_search);

		// After "tyre" the sealant entry sits at row 2, and after "kit" the puncture kit sits at
		// row 0. Neither position matches its place in the full list, yet each click must show its
		// entry's own notice.
		search.setText("tyre");
		assertEquals("Tyre sealant", rows(list).get(2));
		list.performItemClick(null, 2, 2);
		assertEquals(chapters.getString(R.string.alert_msg39), notice());

		search.setText("kit");
		assertEquals("Puncture kit", rows(list).get(0));
		list.performItemClick(null, 0, 0);
		assertEquals(chapters.getString(R.string.alert_msg42), notice());
		// Neither notice entry opens a page, so no activity was started.
		assertNull(shadowOf(chapters).getNextStartedActivity());
	}

	@Test
	public void languagePackThatDoesNotUnpackKeepsTheLanguage() throws Exception {
		TestContent.installCar(1, "en");
		DownloadsActivityTest.wifi();
		File root = Files.createTempDirectory("content").toFile();
		// The pack sits at the path langPack builds for q30 and ar, but it holds plain text, so
		// the download succeeds while unpacking fails.
		FileUtils.writeStringToFile(new File(root, "lang/q30_ar.zip"), "not a zip");
		// The server listens on the port of Values.server, so the app's links reach it.
		ContentServer server = new ContentServer(root, new URL(Values.server).getPort());
		try {
			Chapters chapters = Robolectric.buildActivity(Chapters.class).setup().get();
			chapters.onLangClick(null);
			((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.menu_ar)).setChecked(true);
			// idleUntil runs the looper until the alert appears. Its positive button lets the
			// download go on, and the second alert follows once unpacking fails.
			assertTrue(TestContent.idleUntil(() -> DownloadsActivityTest.alertShown(R.string.alert_msg13)));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(TestContent.idleUntil(() -> DownloadsActivityTest.alertShown(R.string.alert_msg36)));
			// The stored language is still en.
			assertEquals("en", chapters.getSharedPreferences("m2_pref", Context.MODE_PRIVATE).getString("m2_lang", ""));
		} finally {
			// The server is stopped even when a check fails, which frees its port for later tests.
			server.stop();
		}
	}

	/**
	 * The tyre notices appear as this text in the latest dialog.
	 */
	private static String notice() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString();
	}
}
