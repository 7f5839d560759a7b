package q30.mobio.com.infinitydriverguide;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;
import q30.mobio.com.infinitydriverguide.utility.Values;

/** Puts the sample content of stubs/content where the app looks for it. */
public class TestContent {

	public static final File CONTENT = new File("stubs/content");

	/** A fresh, empty content folder for this test. */
	public static void freshPath() throws IOException {
		// Values.path is static and shared, so every call moves the app to a new, empty temporary
		// folder.
		Values.path = Files.createTempDirectory("guide").toString();
	}

	/** The model's package and language books, unpacked as a download leaves them; the first language is the default. */
	public static void installCar(int type, String... langs) throws IOException {
		freshPath();
		// Type 1 is q30, and any other type is qx30.
		String car = type == 1 ? "q30" : "qx30";
		Values.type = type;
		Values.car_path = type == 1 ? Values.q30_folder : Values.qx30_folder;
		// With no languages given, the stored default language is left as it was.
		if (langs.length > 0) {
			RuntimeEnvironment.getApplication().getSharedPreferences("m2_pref", Context.MODE_PRIVATE)
					.edit().putString("m2_lang", langs[0]).commit();
		}
		File folder = new File(Values.path + Values.car_path);
		FileUtils.copyDirectory(new File(CONTENT, car), folder);
		for (String lang : langs) {
			// Each book is stored zipped under its own name. A language with no folder under
			// stubs/content/lang makes listFiles give null, and the loop fails.
			for (File book : new File(CONTENT, "lang/" + car + "_" + lang).listFiles()) {
				FileUtils.writeByteArrayToFile(new File(folder, "m2_epub/" + book.getName()),
						ContentServer.zip(book));
			}
		}
	}

	/** The content-server stand-in on the port of the app's links, serving the given mirrors. */
	public static ContentServer startServer(String... mirrors) throws IOException {
		// The port is taken from Values.server, so the app's links reach this server.
		return new ContentServer(CONTENT, new URL(Values.server).getPort(), mirrors);
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			// Sleeps between rounds so background threads can progress. After 20 s it gives false
			// instead of throwing.
			Thread.sleep(20);
		}
		return false;
	}
}
