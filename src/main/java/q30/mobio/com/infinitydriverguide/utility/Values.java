package q30.mobio.com.infinitydriverguide.utility;

import android.os.Environment;

/**
 * Values shared by the screens: where the guides are stored, which model is open, the content
 * server's download links and a few screen flags.
 */
public class Values {

	/**
	 * The content server every download link is built from. It is read from the system property
	 * content.server, so a build or a run can point the app at another server.
	 */
	public static String server = System.getProperty("content.server", "http://127.0.0.1:8765");

	/**
	 * Read once, when the class loads.
	 */
	public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/driverguide";

	// The model that is open: 1 for Q30, 2 for QX30.
	public static int type = 0;
	// The folder of the model that is open, one of q30_folder and qx30_folder.
	public static String car_path = "";

	public static String q30_folder = "/Q30";
	public static String qx30_folder = "/QX30";

	// The names the downloaded model packages are stored under before they are unpacked.
	public static String q30 = "q30.zip";
	public static String qx30 = "qx30.zip";

	// Mirrors of each model package, tried in this order.
	public static String[] q30_link = mirrors(q30);
	/**
	 * The mirror and language-pack links are built from server when the class loads, so
	 * content.server must be set before then. Changing server afterwards changes none of them.
	 */
	public static String[] qx30_link = mirrors(qx30);

	/**
	 * Each link is server + "/lang/<car>_<lang>.zip", for example server + "/lang/q30_en.zip".
	 */
	public static String q30_en = langPack("q30", "en");
	public static String q30_ar = langPack("q30", "ar");
	public static String q30_es = langPack("q30", "es");
	public static String q30_de = langPack("q30", "de");
	public static String q30_fr = langPack("q30", "fr");
	public static String q30_it = langPack("q30", "it");
	public static String q30_sv = langPack("q30", "sv");
	public static String q30_ru = langPack("q30", "ru");
	public static String q30_nl = langPack("q30", "nl");
	public static String q30_bg = langPack("q30", "bg");
	public static String q30_cs = langPack("q30", "cs");
	public static String q30_hu = langPack("q30", "hu");
	public static String q30_pl = langPack("q30", "pl");

	public static String qx30_en = langPack("qx30", "en");
	public static String qx30_ar = langPack("qx30", "ar");
	public static String qx30_es = langPack("qx30", "es");
	public static String qx30_de = langPack("qx30", "de");
	public static String qx30_fr = langPack("qx30", "fr");
	public static String qx30_it = langPack("qx30", "it");
	public static String qx30_sv = langPack("qx30", "sv");
	public static String qx30_ru = langPack("qx30", "ru");
	public static String qx30_nl = langPack("qx30", "nl");
	public static String qx30_bg = langPack("qx30", "bg");
	public static String qx30_cs = langPack("qx30", "cs");
	public static String qx30_hu = langPack("qx30", "hu");
	public static String qx30_pl = langPack("qx30", "pl");

	public static boolean first = true;
	public static boolean firsttime = false;
	/**
	 * While this is true Chapters lists the tyre book. It outlives a screen, so the tests reset
	 * it.
	 */
	public static boolean if_tyre = false;

	// State of the AR overlays.
	public static boolean pop_child = false;
	public static boolean double_pop = false;
	public static boolean pop2 = false;
	public static String pop2_child_img = "";
	public static String popup_img2 = "";

	// The entry of the tyre book last opened from the chapter list.
	public static int gif_index = 0;

	/**
	 * Any type other than 1 or 2 gives "".
	 */
	public static String getCarName(int type) {
		if (type == 1) {
			return "Q30";
		} else if (type == 2) {
			return "QX30";
		}
		return "";
	}

	private static String[] mirrors(String file) {
		// For q30.zip these are server + "/mirror1/q30.zip", then "/mirror2/" and "/mirror3/".
		return new String[] { server + "/mirror1/" + file, server + "/mirror2/" + file,
				server + "/mirror3/" + file };
	}

	private static String langPack(String car, String lang) {
		return server + "/lang/" + car + "_" + lang + ".zip";
	}
}
