package q30.mobio.com.infinitydriverguide.utility;

import android.content.Context;
import android.util.Xml;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import q30.mobio.com.infinitydriverguide.DownloadsActivity;

/**
 * The books of a car guide. Each book is an epub in MainFolderName/m2_epub/, named
 * "<file>_<lang>.epub"; it is unpacked into MainFolderName/<dir>_<lang>/ and its entries are read
 * from OEBPS/toc.ncx. The language is the one stored as "m2_lang" in "m2_pref".
 */
public class EpubContent {

	// Book types, passed between the screens as the "epubtype" extra.
	public static final int HomeEpub = 1;
	public static final int InfoEpub = 2;
	public static final int CombiEpub = 3;
	public static final int ButtonEpub = 4;
	public static final int TyreEpub = 5;

	// The folder of the open car; the screens set it before they open a book.
	public static String MainFolderName = "";

	public static final String HomeEpubFile = "homepage";
	public static final String HomeEpubDir = ".ar_homepage";
	public static final String InfoEpubFile = "info";
	public static final String InfoEpubDir = ".info";
	public static final String CombiEpubFile = "combimeter";
	public static final String CombiEpubDir = ".combi";
	public static final String ButtonEpubFile = "button";
	public static final String ButtonEpubDir = ".ar_button";
	public static final String TyreEpubFile = "tyre";
	public static final String TyreEpubDir = ".tyre";

	/** One entry of a book's table of contents. */
	public static class Epub {
		// Position of the entry in the whole book, in reading order.
		public int index;
		public String title;
		// The entry's page, relative to the book's OEBPS folder.
		public String html_link;
	}

	private File folder;
	private boolean unpacked;

	private EpubContent(File folder, boolean unpacked) {
		this.folder = folder;
		this.unpacked = unpacked;
	}

	/**
	 * Opens the book <file>_<lang>.epub and unpacks it into <dir>_<lang>. A book that is missing
	 * or cannot be unpacked has no entries.
	 */
	public static EpubContent getInstance(Context context, String file, String dir) {
		String lang = context.getSharedPreferences("m2_pref", Context.MODE_PRIVATE)
				.getString("m2_lang", "").toLowerCase().trim();
		// For example file "info" and language "en" read MainFolderName + "/m2_epub/info_en.epub"
		// and unpack into MainFolderName + "/.info_en".
		String source = MainFolderName + "/m2_epub/" + file + "_" + lang + ".epub";
		String destination = MainFolderName + "/" + dir + "_" + lang;
		boolean unpacked = false;
		try {
			ZipFile zipFile = new ZipFile(source);
			// This check must run before extractAll. A book with an entry outside its folder is
			// refused whole, so it unpacks nothing and leaves no destination folder.
			DownloadsActivity.checkEntries(zipFile, destination);
			zipFile.extractAll(destination);
			// Set only once extractAll has returned. A ZipException from opening, checking or
			// unpacking leaves it false.
			unpacked = true;
		} catch (ZipException e) {
			e.printStackTrace();
		}
		// An instance is returned even for a book that did not unpack. Its folder may then not
		// exist.
		return new EpubContent(new File(destination), unpacked);
	}

	/**
	 * The book's entries from OEBPS/toc.ncx in reading order; entries nested in another come
	 * right after it. Empty when the book could not be read.
	 */
	public ArrayList<Epub> parseXml() {
		ArrayList<Epub> list = new ArrayList<Epub>();
		// Nothing is read from a folder whose unpacking failed, even if older files are still
		// there.
		if (!unpacked) {
			return list;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(new File(folder, "OEBPS/toc.ncx"));
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser take it from the XML declaration.
			parser.setInput(in, null);
			// The navPoints being read, innermost last.
			ArrayList<Epub> open = new ArrayList<Epub>();
			boolean inLabel = false;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// The name is null for text events, so every comparison is written as
				// "tag".equals(name).
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("navPoint".equals(name)) {
						Epub epub = new Epub();
						// The index is the entry's place in the flat list, parents before their
						// children. For example, a parent is 0, its two children 1 and 2, and the
						// next top-level entry 3.
						epub.index = list.size();
						list.add(epub);
						open.add(epub);
					} else if (!open.isEmpty()) {
						// Tags outside every navPoint, such as the book title, are ignored. Tags
						// inside one belong to the innermost navPoint still open.
						Epub epub = open.get(open.size() - 1);
						if ("navLabel".equals(name)) {
							inLabel = true;
						} else if ("text".equals(name) && inLabel && epub.title == null) {
							// Only the first label text is kept. nextText leaves the parser on the
							// text's END_TAG, so the next() below continues after it.
							epub.title = parser.nextText().trim();
						} else if ("content".equals(name) && epub.html_link == null) {
							// Only the first content src of each entry is kept.
							epub.html_link = parser.getAttributeValue(null, "src");
						}
					}
				} else if (event == XmlPullParser.END_TAG) {
					if ("navPoint".equals(name)) {
						// This pops the innermost entry, which a well-formed toc.ncx keeps
						// balanced with the pushes above.
						open.remove(open.size() - 1);
					} else if ("navLabel".equals(name)) {
						inLabel = false;
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing toc.ncx or bad XML, gives an empty list rather than a
			// partial one.
			list.clear();
		} finally {
			if (in != null) {
				try {
					// A failure to close is ignored; the list is already complete.
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return list;
	}
}
