/*
 * Checks the chapter page screen. A chosen entry of the main or info book must load its unpacked
 * page as a file URL. A book that is not a zip must show the content alert whose button closes the
 * screen. An epub with an entry that climbs out of its folder must be left unpacked and give no
 * entries.
 */
package q30.mobio.com.infinitydriverguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.infiniti.me.idg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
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
public class ChapterContentTest {

	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test starts from its own install of model 1 with
		// language en.
		TestContent.installCar(1, "en");
	}

	/**
	 * Starts ChapterContent through create, start and resume with the same two extras Chapters
	 * sends: the book type and the entry index.
	 */
	private ChapterContent open(int type, int index) {
		Intent intent = new Intent(context, ChapterContent.class)
				.putExtra("epubtype", type).putExtra("index", index);
		return Robolectric.buildActivity(ChapterContent.class, intent).setup().get();
	}

	@Test
	public void mainAndInfoEntriesLoadTheirPages() {
		String car = Values.path + "/" + Values.car_path;
		// Entry 4 of the main book is a nested one.
		String url = shadowOf((WebView) open(EpubContent.HomeEpub, 4).findViewById(R.id.web)).getLastLoadedUrl();
		// Index 4 is the fifth entry in reading order, counted by parseXml across nesting levels.
		// The page must also exist on disk, which shows that the book was really unpacked.
		assertEquals("file://" + car + "/.ar_homepage_en/OEBPS/p5.html", url);
		assertTrue(new File(url.substring("file://".length())).isFile());

		url = shadowOf((WebView) open(EpubContent.InfoEpub, 3).findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals("file://" + car + "/.info_en/OEBPS/p4.html", url);
		assertTrue(new File(url.substring("file://".length())).isFile());
	}

	@Test
	public void brokenBookShowsTheContentAlert() throws Exception {
		// The main book becomes plain text, so getInstance fails to open it as a zip, parseXml
		// returns nothing and the screen falls back to the alert.
		FileUtils.writeStringToFile(new File(Values.path + Values.car_path + "/m2_epub/homepage_en.epub"), "not a zip");
		ChapterContent page = open(EpubContent.HomeEpub, 0);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.alert_title9), shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog button's click is delivered through the main looper, so the looper is idled
		// before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void bookWithAnEntryOutsideItsFolderIsNotUnpacked() throws Exception {
		// getInstance builds its source and destination paths from this static folder, so the test
		// sets it as the screens would.
		EpubContent.MainFolderName = Values.path + Values.car_path;
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(EpubContent.MainFolderName + "/m2_epub/info_en.epub"));
		zip.putNextEntry(new ZipEntry("OEBPS/toc.ncx"));
		zip.write(FileUtils.readFileToByteArray(new File(TestContent.CONTENT, "lang/q30_en/info_en.epub/OEBPS/toc.ncx")));
		// This entry's name climbs out of the unpack folder with ../ and carries no data.
		zip.putNextEntry(new ZipEntry("../escaped.html"));
		zip.close();

		// checkEntries runs before extractAll. The checks below require that nothing is written,
		// neither the escaping file nor the book folder, and that the book reports no entries.
		EpubContent book = EpubContent.getInstance(context, EpubContent.InfoEpubFile, EpubContent.InfoEpubDir);
		assertTrue(book.parseXml().isEmpty());
		assertFalse(new File(EpubContent.MainFolderName + "/escaped.html").exists());
		assertFalse(new File(EpubContent.MainFolderName + "/.info_en").exists());
	}
}
