/*
 * Downloads, unpacks and removes the content package for one of two car models, chosen by two
 * buttons. A click on a model with no folder on disk runs a fixed chain. First the language is
 * chosen (checkDefault or checkLang). Then initDownload probes each mirror in order and
 * downloadFile fetches the package zip. extractFile unpacks it on a worker thread,
 * startlangDownload probes the language pack, falling back to English, and downloadLang and
 * extractLang fetch and unpack that pack into the package's m2_epub folder. The steps hand state
 * to each other through fields (car, links, link, contentUrl, contentPath, lang_url, success) and
 * the static Values.car_path. Background threads post their results back to the main thread
 * through a Handler. A model whose folder exists gets a two-step removal dialog instead.
 */
package q30.mobio.com.infinitydriverguide;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.infiniti.me.idg.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FileUtils;
import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

import q30.mobio.com.infinitydriverguide.utility.Connectivity;
import q30.mobio.com.infinitydriverguide.utility.DetectConnection;
import q30.mobio.com.infinitydriverguide.utility.Values;

/**
 * Screen with one download-or-delete button per car model; car 1 is the first button and car 2 the
 * second, and that number selects every URL and folder used later.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DownloadsActivity extends Activity implements View.OnClickListener {
	/**
	 * Each button's background is swapped between the delete and download drawables by
	 * setButtonVisibility, according to whether its folder exists.
	 */
	private Button q30DownloadButton, qx30DownloadButton;
	/**
	 * The existence of these folders is the only test this class uses to decide whether a model is
	 * installed.
	 */
	private File q30Folder, qx30Folder;
	/**
	 * Mirror URLs for the selected model; link indexes into it, is reset to 0 on every click and
	 * is advanced by initDownload each time a mirror does not answer.
	 */
	private String[] links;
	private int link = 0;
	private int size = 0;
	/**
	 * carModel is the model label put at the top of every progress dialog; downloadMessage is the
	 * confirmation text with the model filled in.
	 */
	private String downloadMessage = "", carModel = "";
	private Resources resources;
	/**
	 * conf.locale is set by checkLang and startlangDownload, and checkLang then rebuilds resources
	 * from it.
	 */
	private Configuration conf;
	/**
	 * Set by startlangDownload when the requested language pack cannot be reached and the English
	 * pack is used instead.
	 */
	private boolean en_lang = false;
	/**
	 * sharedPref holds the "car" and "server" keys; m2_shared_pref holds the chosen language under
	 * "m2_lang" and the "m2_assets_loaded" flag.
	 */
	private SharedPreferences sharedPref, m2_shared_pref;
	/**
	 * contentUrl is the URL being probed or downloaded, and contentPath is where the download is
	 * written: first the package zip, and after extractFile the language zip.
	 */
	private String contentUrl = "", contentPath = "";
	/**
	 * Written by the probe thread in initDownload and read by the runnable it posts to the main
	 * thread.
	 */
	private boolean connected;
	// Whether the last unpack (package or language pack) succeeded; set by its thread.
	private boolean success;
	/**
	 * 0 when no model is chosen, otherwise 1 or 2 as set in onClick; any other value makes the
	 * language lookups give a null URL.
	 */
	private int car = 0;
	/**
	 * Language pack URL chosen by checkDefault or checkLang for the current car, null when car is
	 * neither 1 nor 2.
	 */
	private String lang_url = "";
	private String tyre_url = "";
	/**
	 * Per-language epub path, set in the same branch as lang_url.
	 */
	private File tyre_epub;
	private boolean gif = false;
	private boolean tyre_reach = false;
	private boolean tyre_extract = false;
	
	
	Analytics analytics;
	/**
	 * Fetched again from the application on each sendMsgToGoogleAnalytics call.
	 */
	private Tracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download);
		Log.i("LAUNCHED", "DOWNLOAD ACTIVITY");
		// Two separate preference files: one for the car and server keys, one for language and
		// asset state.
		sharedPref = getSharedPreferences("nissan", Activity.MODE_PRIVATE);
		m2_shared_pref = getSharedPreferences("m2_pref", Activity.MODE_PRIVATE);
		q30DownloadButton = (Button) findViewById(R.id.download_button1);
		qx30DownloadButton = (Button) findViewById(R.id.download_button2);
		q30DownloadButton.setOnClickListener(this);
		qx30DownloadButton.setOnClickListener(this);
		// Creating a configuration object and copying the current configuration
		// into this object
		conf = super.getResources().getConfiguration();
		// Creating a new resources object with updated configuration
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Built from the display metrics and conf; checkLang replaces it after changing the
		// locale.
		resources = new Resources(this.getAssets(), displaymetrics, conf);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		LinearLayout.LayoutParams btn_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams gif_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The left margin is 9% of the width and the top margin 17% of the height; on a 1080×1920
		// display that is 97 and 326 pixels after the int casts.
		llp2.setMargins((int) (width * 0.09), (int) (height * 0.17), 0, 0);
		// Check Dir Exist or Not
		q30Folder = new File(Values.path + Values.q30_folder);
		qx30Folder = new File(Values.path + Values.qx30_folder);
		// Makes the buttons match what is already on disk before the user can tap either one.
		setButtonVisibility();

		// Records a screen view named "download".
		sendMsgToGoogleAnalytics("download");

	}

	/**
	 * Called at start-up, after every unpack attempt and after a removal, so the button images
	 * always reflect the folders as they are now.
	 */
	private void setButtonVisibility() {
		if (q30Folder.exists()) {
			q30DownloadButton.setBackgroundResource(R.drawable.delete_selector);
		} else {
			q30DownloadButton
					.setBackgroundResource(R.drawable.dowload_selector);
		}
		if (qx30Folder.exists()) {
			qx30DownloadButton
					.setBackgroundResource(R.drawable.delete_selector);
		} else {
			qx30DownloadButton
					.setBackgroundResource(R.drawable.dowload_selector);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The start and stop reports are paired so analytics can time the visible period of this
		// screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Maps a saved language code to lang_url and tyre_epub for the current car, without touching
	 * conf or the preferences. Matching uses contains and the first matching branch wins, so "de"
	 * with car 2 gives Values.qx30_de and tyre_de.epub. A code that matches no branch leaves both
	 * fields as they were; "ar" is accepted here but not by checkLang.
	 */
	public void checkDefault(String lang) {
		if (lang.contains("en")) {
			if (car == 1) {
				lang_url = Values.q30_en;
			} else if (car == 2) {
				lang_url = Values.qx30_en;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_en.epub");
		} else if (lang.contains("es")) {
			if (car == 1) {
				lang_url = Values.q30_es;
			} else if (car == 2) {
				lang_url = Values.qx30_es;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_es.epub");
		} else if (lang.contains("de")) {
			if (car == 1) {
				lang_url = Values.q30_de;
			} else if (car == 2) {
				lang_url = Values.qx30_de;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_de.epub");
		} else if (lang.contains("fr")) {
			if (car == 1) {
				lang_url = Values.q30_fr;
			} else if (car == 2) {
				lang_url = Values.qx30_fr;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_fr.epub");
		} else if (lang.contains("it")) {
			if (car == 1) {
				lang_url = Values.q30_it;
			} else if (car == 2) {
				lang_url = Values.qx30_it;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_it.epub");
		} else if (lang.contains("sv")) {
			if (car == 1) {
				lang_url = Values.q30_sv;
			} else if (car == 2) {
				lang_url = Values.qx30_sv;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_sv.epub");
		} else if (lang.contains("ru")) {
			if (car == 1) {
				lang_url = Values.q30_ru;
			} else if (car == 2) {
				lang_url = Values.qx30_ru;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_rs.epub");
		} else if (lang.contains("nl")) {
			if (car == 1) {
				lang_url = Values.q30_nl;
			} else if (car == 2) {
				lang_url = Values.qx30_nl;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_nl.epub");
		} else if (lang.contains("bg")) {
			if (car == 1) {
				lang_url = Values.q30_bg;
			} else if (car == 2) {
				lang_url = Values.qx30_bg;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_bg.epub");
		} else if (lang.contains("cs")) {
			if (car == 1) {
				lang_url = Values.q30_cs;
			} else if (car == 2) {
				lang_url = Values.qx30_cs;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_cs.epub");
		} else if (lang.contains("hu")) {
			if (car == 1) {
				lang_url = Values.q30_hu;
			} else if (car == 2) {
				lang_url = Values.qx30_hu;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_hu.epub");
		} else if (lang.contains("pl")) {
			if (car == 1) {
				lang_url = Values.q30_pl;
			} else if (car == 2) {
				lang_url = Values.qx30_pl;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_pl.epub");
		} else if (lang.contains("ar")) {
			if (car == 1) {
				lang_url = Values.q30_ar;
			} else if (car == 2) {
				lang_url = Values.qx30_ar;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_ar.epub");
		}
	}

	/**
	 * Picks the language from the device locale by exact match, saves the code as "m2_lang" and
	 * sets conf.locale. Later confirmations therefore go through checkDefault with the saved code
	 * instead of this method. Any language outside the listed ones, Arabic included, falls into
	 * the final branch and is treated as English.
	 */
	public void checkLang() {

		System.out.println("LOCALE:::1"
				+ Locale.getDefault().getLanguage().toString());

		// Each branch only queues its "m2_lang" value; the single commit after the chain writes
		// it.
		SharedPreferences.Editor editor = m2_shared_pref.edit();
		if (Locale.getDefault().getLanguage().equals("en")) {
			System.out.println("LOCALE:::en");

			editor.putString("m2_lang", "en");
			conf.locale = new Locale("en");

			if (car == 1) {
				lang_url = Values.q30_en;
			} else if (car == 2) {
				lang_url = Values.qx30_en;
			} else {

				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_en.epub");
		} else if (Locale.getDefault().getLanguage().equals("de")) {

			System.out.println("LOCALE:::de");

			editor.putString("m2_lang", "de");
			conf.locale = new Locale("de");

			if (car == 1) {
				lang_url = Values.q30_de;
			} else if (car == 2) {
				lang_url = Values.qx30_de;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_de.epub");

		} else if (Locale.getDefault().getLanguage().equals("es")) {

			System.out.println("LOCALE:::es");

			editor.putString("m2_lang", "es");
			conf.locale = new Locale("es");

			if (car == 1) {
				lang_url = Values.q30_es;
			} else if (car == 2) {
				lang_url = Values.qx30_es;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_es.epub");
		} else if (Locale.getDefault().getLanguage().equals("fr")) {
			System.out.println("LOCALE:::fr");

			editor.putString("m2_lang", "fr");
			conf.locale = new Locale("fr");

			if (car == 1) {
				lang_url = Values.q30_fr;
			} else if (car == 2) {
				lang_url = Values.qx30_fr;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_fr.epub");

		} else if (Locale.getDefault().getLanguage().equals("it")) {

			System.out.println("LOCALE:::it");

			editor.putString("m2_lang", "it");
			conf.locale = new Locale("it");

			if (car == 1) {
				lang_url = Values.q30_it;
			} else if (car == 2) {
				lang_url = Values.qx30_it;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_it.epub");
		}

		else if (Locale.getDefault().getLanguage().equals("nl")) {

			System.out.println("LOCALE:::nl");

			editor.putString("m2_lang", "nl");
			conf.locale = new Locale("nl");

			if (car == 1) {
				lang_url = Values.q30_nl;
			} else if (car == 2) {
				lang_url = Values.qx30_nl;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_nl.epub");
		} else if (Locale.getDefault().getLanguage().equals("ru")) {

			System.out.println("LOCALE:::ru");

			editor.putString("m2_lang", "ru");
			conf.locale = new Locale("ru");

			if (car == 1) {
				lang_url = Values.q30_ru;
			} else if (car == 2) {
				lang_url = Values.qx30_ru;
			} else {

				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_rs.epub");
		} else if (Locale.getDefault().getLanguage().equals("sv")) {

			System.out.println("LOCALE:::sv");

			editor.putString("m2_lang", "sv");
			conf.locale = new Locale("sv");

			if (car == 1) {
				lang_url = Values.q30_sv;
			} else if (car == 2) {
				lang_url = Values.qx30_sv;
			} else {

				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_sv.epub");
		} else if (Locale.getDefault().getLanguage().equals("bg")) {

			System.out.println("LOCALE:::bg");

			editor.putString("m2_lang", "bg");
			conf.locale = new Locale("bg");

			if (car == 1) {
				lang_url = Values.q30_bg;
			} else if (car == 2) {
				lang_url = Values.qx30_bg;
			} else {

				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_bg.epub");
		} else if (Locale.getDefault().getLanguage().equals("cs")) {

			System.out.println("LOCALE:::cs");

			editor.putString("m2_lang", "cs");
			conf.locale = new Locale("cs");

			if (car == 1) {
				lang_url = Values.q30_cs;
			} else if (car == 2) {
				lang_url = Values.qx30_cs;
			} else {

				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_cs.epub");
		} else if (Locale.getDefault().getLanguage().equals("hu")) {

			System.out.println("LOCALE:::hu");

			editor.putString("m2_lang", "hu");
			conf.locale = new Locale("hu");

			if (car == 1) {
				lang_url = Values.q30_hu;
			} else if (car == 2) {
				lang_url = Values.qx30_hu;
			} else {

				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_hu.epub");
		} else if (Locale.getDefault().getLanguage().equals("pl")) {

			System.out.println("LOCALE:::pl");

			editor.putString("m2_lang", "pl");
			conf.locale = new Locale("pl");

			if (car == 1) {
				lang_url = Values.q30_pl;
			} else if (car == 2) {
				lang_url = Values.qx30_pl;
			} else {

				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_pl.epub");
		} else {
			System.out.println("LOCALE:::en");

			editor.putString("m2_lang", "en");
			conf.locale = new Locale("en");

			if (car == 1) {
				lang_url = Values.q30_en;
			} else if (car == 2) {
				lang_url = Values.qx30_en;
			} else {
				lang_url = null;
			}
			tyre_epub = new File(Values.path + "/tyre_en.epub");
		}
		// commit writes synchronously, so the value read back just below is already the new one.
		editor.commit();
		// Creating a new resources object with updated configuration
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Rebuilt so that strings looked up through this field use the locale just chosen.
		resources = new Resources(this.getAssets(), metrics, conf);
		System.out.println("LOCALE:::2"
				+ m2_shared_pref.getString("m2_lang", ""));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {

		// Both cases follow the same steps for their own model; only the folder, links, car number
		// and removal argument differ.
		switch (v.getId()) {
		case R.id.download_button2:
			// The folder File is recreated so the existence test sees the current disk state and
			// removeCar later deletes the right directory.
			qx30Folder = new File(Values.path + Values.qx30_folder);
			// Restarts probing at the first mirror for every click.
			link = 0;
			if (!qx30Folder.exists()) {
				System.out.println("N");
				contentPath = Values.path + "/" + Values.qx30;
				links = Values.qx30_link;
				contentUrl = links[link];
				// Values.car_path must be set before the download, because extractFile and
				// extractLang build their destinations from it.
				Values.car_path = Values.qx30_folder;
				car = 2;
				// This check only decides which dialog to show; whether a mirror actually answers
				// is tested later in initDownload.
				if (DetectConnection.checkInternetConnection(this)) {
					showDownloadAlert();
				} else {
					showInternetAlert();
				}
			} else {
				showRemoveAlert(2);
			}
			break;
		case R.id.download_button1:
			q30Folder = new File(Values.path + Values.q30_folder);
			link = 0;
			if (!q30Folder.exists()) {
				System.out.println("N");
				contentPath = Values.path + "/" + Values.q30;
				links = Values.q30_link;
				contentUrl = links[link];
				Values.car_path = Values.q30_folder;
				car = 1;
				if (DetectConnection.checkInternetConnection(this)) {
					showDownloadAlert();
				} else {
					showInternetAlert();
				}
			} else {
				showRemoveAlert(1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Language code read from preferences when the user confirms a download.
	 */
	private String lang2 = "";

	/**
	 * Shown when the connection is not judged fast: the positive button only closes the dialog,
	 * while the negative one starts the download anyway through initDownload.
	 */
	public void showConnectionTypeAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.alert_title10));
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg35));
		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.alert_msg16),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		alertDialogBuilder.setNegativeButton(
				getResources().getString(R.string.alert_msg14),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						initDownload();

					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Confirms the download for the chosen model. String.replace swaps every "X" in the localized
	 * message for the model label, or for "this" when car is neither 1 nor 2.
	 */
	public void showDownloadAlert() {
		downloadMessage = getResources().getString(R.string.alert_msg22);
		try {
			if (car == 1) {
				carModel = "Q30";
				downloadMessage = downloadMessage.replace("X", "Q30");
			} else if (car == 2) {
				carModel = "QX30";
				downloadMessage = downloadMessage.replace("X", "QX30");
			} else {
				carModel = "";
				downloadMessage = downloadMessage.replace("X", "this");
			}
		} catch (Exception e) {

		}
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.alert_title10));
		alertDialogBuilder.setMessage(downloadMessage);

		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.alert_msg14),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						lang2 = m2_shared_pref.getString("m2_lang", "");

						// A saved code of exactly two characters after trimming goes through
						// checkDefault. Anything else, such as the empty default on first use,
						// goes through checkLang, which also saves the code for next time.
						if (lang2.trim().length() == 2) {
							checkDefault(lang2);
						} else {
							checkLang();
						}
						// A slow connection gets a second confirmation before anything is
						// downloaded.
						if (Connectivity
								.isConnectedFast(DownloadsActivity.this)) {
							initDownload();
						} else {

							showConnectionTypeAlert();
						}

					}
				});

		alertDialogBuilder.setNegativeButton(
				getResources().getString(R.string.alert_msg34),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Shown when there is no connection or when every mirror has failed; closing it resets the
	 * saved "car" to 0 and Values.type to 0.
	 */
	public void showInternetAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.alert_title9));
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg23));

		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.alert_msg11),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putInt("car", 0);
						editor.commit();
						Values.type = 0;
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Failure alert used after a failed download or a failed unpack.
	 */
	public void showAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.alert_title9));
		alertDialogBuilder.setMessage(getResources().getString(
				R.string.alert_msg32));

		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.alert_msg11),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Probes contentUrl on a worker thread, since the blocking HTTP check cannot run on the main
	 * thread, and posts the result back. A failed probe moves to the next mirror and calls itself
	 * again with a new dialog. With three links where all fail, link goes 0, 1, 2, then 3, which
	 * is not below 3, so the internet alert is shown.
	 */
	public void initDownload() {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(
				R.string.alert_title8));
		progressDialog.setMessage(getResources().getString(
				R.string.alert_msg5));
		progressDialog.show();
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// Created on the main thread, so the runnable posted by the worker runs there and may
		// touch dialogs and views.
		final Handler mHandler = new Handler();
		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				progressDialog.dismiss();
				if (connected) {
					System.out.println("Server:::Yes " + contentUrl);
					downloadFile(contentUrl, contentPath);
					// The event name is the car name from Values.getCarName plus ".download".
					sendMsgToGoogleAnalytics(Values.getCarName(car)
							+ ".download");
				} else {
					System.out.println("Server:::No");
					link = link + 1;
					if (link < links.length) {
						contentUrl = links[link];
						initDownload();
					} else {

						System.out.println("Server:::No More");
						showInternetAlert();
					}

				}
			}
		};

		// Create and run thread
		Thread t = new Thread() {
			public void run() {
				try {

					connected = isURLReachable(DownloadsActivity.this,
							contentUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted whether or not the probe succeeded; the runnable decides from connected.
				mHandler.post(mUpdateResults);
			}
		};
		t.start();
	}

	/**
	 * If an earlier failure was recorded under "server", clears the key and posts its JSON body.
	 * The key is cleared before the request is sent, so a failed post is not retried.
	 */
	public void serverLog() {
		String server = sharedPref.getString("server", "");
		if (server.length() > 0) {
			System.out.println("Server Was Down!");
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("server", "");
			editor.commit();

			StringEntity se = null;
			try {
				se = new StringEntity(server);
			} catch (UnsupportedEncodingException e1) {

			}
			se.setContentType(new BasicHeader("Content-Type",
					"application/json"));
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(null, "http://192.168.1.246/n360/android/",
					se, "application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							System.out.println("Success");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							System.out.println("Failure");
						}
					});
		} else {
			System.out.println("Server Was ok!");
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void writeJSON() {
		JSONObject object = new JSONObject();
		try {
			object.put("link", "http://192.168.1.246/n360/android/");
			Calendar c = Calendar.getInstance();

			SimpleDateFormat sdf = new SimpleDateFormat(
					"dd:MMMM:yyyy HH:mm:ss a");
			String strDate = sdf.format(c.getTime());
			object.put("time", strDate);
			System.out.println("Server:::" + object.toString());
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("server", object.toString());
			editor.commit();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking reachability test: true only when an active network is connected and the server
	 * answers exactly 200. Redirects, 404s, malformed URLs and IO errors all give false. In this
	 * class it is called only from worker threads.
	 */
	public static boolean isURLReachable(Context context, String address) {
		boolean reachable = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			HttpURLConnection urlc = null;
			try {
				URL url = new URL(address);
				urlc = (HttpURLConnection) url
						.openConnection();
				// Connecting and reading the response code are each limited to 30 s.
				urlc.setConnectTimeout(30000);
				urlc.setReadTimeout(30000);
				urlc.connect();
				// getResponseCode sends the request and waits for the status line, so this is
				// where the read timeout applies.
				if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Log.wtf("Connection", "Success !");
					reachable = true;
				}
			} catch (MalformedURLException e1) {
			} catch (IOException e) {
			} finally {
				// The connection is released whether or not the check succeeded.
				if (urlc != null) {
					urlc.disconnect();
				}
			}

		}
		return reachable;
	}

	/**
	 * Second step of the chain: Ion streams the language pack from src into dest and reports
	 * progress as step 2/2. On completion a null file leads to the failure alert and a file leads
	 * to extractLang. The dialog is closed after extractLang has opened its own.
	 */
	public void downloadLang(String src, String dest) {

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(
				R.string.alert_title11));
		progressDialog.setMessage(carModel + "\n"
				+ getResources().getString(R.string.alert_msg24));

		progressDialog.show();
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		System.out.println(src);
		Builders.Any.B downloading = Ion.with(this).load(src);
		downloading.progressHandler(new ProgressCallback() {
			@Override
			public void onProgress(long downloaded, long total) {
				System.out.println(downloaded + " / " + total);
				// A total of 0 gives no percentage (0 / 0), so the message stays as it is.
				if (total == 0) {
					return;
				}
				// Converting through strings turns the long byte counts into floats before
				// dividing; with 1,234,567 of 5,000,000 bytes p is 24.69134, shown as 24.69.
				float d = Float.parseFloat(downloaded + "");
				float t = Float.parseFloat(total + "");
				float p = (d / t) * 100;
				System.out.println(p + "");
				progressDialog.setMessage(carModel
						+ "\n"
						+ getResources().getString(R.string.alert_msg25)
						+ " 2/2 ... " + round(p, 2) + "%");
			}
		}).write(new File(dest))
				.setCallback(new FutureCallback<File>() {
					@Override
					public void onCompleted(Exception e, File file) {
						System.out.println("Done");
						// An exception is only logged; whether the step failed is decided by the
						// file being null.
						if (e != null) {
							e.printStackTrace();
						}
						if (file == null) {
							System.out.println("DoneError");
							showAlert();
						} else {
							System.out.println("Done"
									+ file.getAbsolutePath());
							extractLang(file);
						}
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * First step of the chain: Ion streams the package zip from src into dest and reports progress
	 * as step 1/2, then hands the finished file to extractFile. On any failure the partial file is
	 * removed.
	 */
	public void downloadFile(String src, String dest) {

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(
				R.string.alert_title11));
		progressDialog.setMessage(carModel + "\n"
				+ getResources().getString(R.string.alert_msg24));

		progressDialog.show();
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		System.out.println(src);
		// Creates the storage root first so Ion has a parent directory to write dest into.
		File dir = new File(Values.path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Builders.Any.B downloading = Ion.with(this).load(src);
		downloading.progressHandler(new ProgressCallback() {
			@Override
			public void onProgress(long downloaded, long total) {
				System.out.println(downloaded + " / " + total);
				// A total of 0 gives no percentage (0 / 0), so the message stays as it is.
				if (total == 0) {
					return;
				}
				float d = Float.parseFloat(downloaded + "");
				float t = Float.parseFloat(total + "");
				float p = (d / t) * 100;
				System.out.println(p + "");

				progressDialog.setMessage(carModel
						+ "\n"
						+ getResources().getString(R.string.alert_msg25)
						+ " 1/2 ... " + round(p, 2) + "%");
			}
		}).write(new File(dest))
				.setCallback(new FutureCallback<File>() {
					@Override
					public void onCompleted(Exception e, File file) {
						System.out.println("Done");
						// On an error or a missing file the partial download at contentPath is
						// removed; delete failures, such as when nothing was written, are ignored.
						if (e != null) {
							e.printStackTrace();
							try {
								FileUtils.forceDelete(new File(contentPath));
							} catch (Exception e1) {

							}

						}
						if (file == null) {
							System.out.println("DoneError");
							try {
								FileUtils.forceDelete(new File(contentPath));
							} catch (Exception e1) {

							}
							showAlert();
						} else {
							System.out.println("Done"
									+ file.getAbsolutePath());
							extractFile(file);
						}
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Rounds half-up through the float's decimal string, so 12.345f becomes 12.35; going through
	 * the binary value 12.3449997… would give 12.34 instead.
	 */
	public static float round(float d, int decimalPlace) {
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}

	/**
	 * Unpacks the language zip on a worker thread into the m2_epub folder of the package unpacked
	 * before. The zip is deleted and success set only after a full extract, and the main thread
	 * then shows the success dialog or the failure alert.
	 */
	public void extractLang(final File f) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(
				R.string.alert_title8));
		progressDialog.setMessage(getResources().getString(
				R.string.alert_msg5));
		progressDialog.show();
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		final Handler mHandler = new Handler();
		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				progressDialog.dismiss();
				if (success) {
					showSuccessAlert();
				} else {
					showAlert();
				}
			}
		};

		// Create and run thread
		Thread t = new Thread() {
			public void run() {

				String source = f.getAbsolutePath();
				// The language zip was downloaded into this same m2_epub folder, so it is
				// extracted beside itself and deleted afterwards.
				String destination = Values.path + "/" + Values.car_path
						+ "/m2_epub";
				try {
					ZipFile zipFile = new ZipFile(source);
					// Same check as for the main package; on rejection the language zip is kept on
					// disk and the failure alert is shown.
					checkEntries(zipFile, destination);
					zipFile.extractAll(destination);

					System.out.println("Unzip Done");

					// Reached only when extraction did not throw, so a failed pack stays on disk.
					f.delete();
					success = true;
				} catch (ZipException e) {
					e.printStackTrace();
					success = false;
				}

				mHandler.post(mUpdateResults);
			}
		};
		t.start();
	}

	/**
	 * Probes lang_url on a worker thread and switches to the English pack of the same car if it
	 * does not answer. On the main thread it then downloads the chosen pack to contentPath, which
	 * extractFile has already pointed at the language zip.
	 */
	public void startlangDownload() {
		final Handler mHandler = new Handler();
		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			@Override
			public void run() {
				// When the English fallback was used, the saved language becomes "en" so later
				// downloads ask for English directly through checkDefault.
				if (en_lang) {
					SharedPreferences.Editor editor = m2_shared_pref.edit();
					editor.putString("m2_lang", "en");

					conf.locale = new Locale("en");
					editor.commit();
				}

				System.out.println("LANG:::" + lang_url);
				downloadLang(lang_url, contentPath);
			}
		};
		// Create and run thread
		Thread t = new Thread() {
			public void run() {

				// A local variable that shadows the connected field, so this probe does not change
				// the state initDownload reads.
				boolean connected = isURLReachable(DownloadsActivity.this,
						lang_url);
				if (!connected) {
					// Fall back to the English language pack
					if (car == 1) {
						lang_url = Values.q30_en;
					} else if (car == 2) {
						lang_url = Values.qx30_en;
					} else {
						lang_url = "";
					}
					System.out.println("LANG:::" + lang_url);
					en_lang = true;
				}

				mHandler.post(mUpdateResults);
			}
		};
		t.start();
	}

	/**
	 * Unpacks the package zip into the car's folder on a worker thread. It then marks the assets
	 * as loaded, deletes the zip, and on the main thread either shows the failure alert or starts
	 * the language download. The buttons are refreshed in both cases, because a partly written
	 * folder already counts as installed.
	 */
	public void extractFile(final File f) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(
				R.string.alert_title8));
		progressDialog.setMessage(getResources().getString(
				R.string.alert_msg5));
		progressDialog.show();
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		final Handler mHandler = new Handler();
		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				progressDialog.dismiss();
				// A package that did not unpack gets the failure alert and no language step.
				if (!success) {
					showAlert();
					setButtonVisibility();
					return;
				}
				// Must be set before startlangDownload, whose posted runnable downloads to
				// contentPath.
				contentPath = Values.path + "/" + Values.car_path
						+ "/m2_epub/lang.zip";
				Log.e("________________", "Language Sam ExtractFile"
						+ contentPath);
				startlangDownload();
				setButtonVisibility();
			}
		};

		// Create and run thread
		Thread t = new Thread() {
			public void run() {

				String source = f.getAbsolutePath();
				// Unlike the language step, no separator is added here, so Values.car_path has to
				// begin with one for the folder to land inside Values.path.
				String destination = Values.path + Values.car_path;
				try {
					ZipFile zipFile = new ZipFile(source);
					// Must run before extractAll; on a rejected entry the catch below skips the
					// preference update and the delete, and the posted handler shows the failure.
					checkEntries(zipFile, destination);
					zipFile.extractAll(destination);

					System.out.println("Unzip Done");

					SharedPreferences.Editor editor = m2_shared_pref.edit();
					// Written only after a full extract, so the flag is never set for a package
					// that failed to unpack.
					editor.putBoolean("m2_assets_loaded", true);
					editor.commit();
					f.delete();
					success = true;
				} catch (ZipException e) {
					e.printStackTrace();
					success = false;
				}

				mHandler.post(mUpdateResults);
			}
		};
		t.start();
	}

	/**
	 * Rejects a zip whose entries would be written outside destination. Each entry name is
	 * resolved against destination and made canonical, which removes "..", and must then equal the
	 * base or start with the base plus a separator. With destination /sd/car, the entry
	 * a/../../b.txt resolves to /sd/b.txt and the method throws.
	 */
	public static void checkEntries(ZipFile zipFile, String destination)
			throws ZipException {
		try {
			String base = new File(destination).getCanonicalPath();
			// Adding the separator stops a sibling such as /sd/carx from passing as a prefix of
			// /sd/car.
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			// getFileHeaders returns a raw list, hence the Object loop variable and the cast.
			for (Object header : zipFile.getFileHeaders()) {
				String name = ((FileHeader) header).getFileName();
				String target = new File(destination, name).getCanonicalPath();
				if (!target.equals(base) && !target.startsWith(prefix)) {
					throw new ZipException("Entry outside destination: " + name);
				}
			}
		} catch (IOException e) {
			// Rewrapped so that callers need only their one ZipException catch to treat a path
			// error as a failed unpack.
			throw new ZipException(e.getMessage());
		}
	}

	/**
	 * Offers three ways out after a finished download: the first button opens HomeActivity, the
	 * second opens MenuActivity for the downloaded car, and the third only closes the dialog and
	 * stays here; the first two also finish this activity.
	 */
	public void showSuccessAlert() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_download_success);
		dialog.setCanceledOnTouchOutside(false);
		TextView tv = (TextView) dialog.findViewById(R.id.dtextView1);
		tv.setText(getResources().getString(R.string.alert_msg26));
		Button dialogButton = (Button) dialog.findViewById(R.id.dbutton1);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(DownloadsActivity.this,
						HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Button dialogButton2 = (Button) dialog.findViewById(R.id.dbutton2);
		dialogButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Set to the downloaded car number before MenuActivity is started.
				Values.type = car;

				Intent intent = new Intent(DownloadsActivity.this,
						MenuActivity.class);
				startActivity(intent);
				finish();
			}
		});

		Button dialogButton3 = (Button) dialog.findViewById(R.id.dbutton3);
		dialogButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {

		// super runs first and finishes this activity. When either model is installed,
		// HomeActivity is then started as the only activity of a cleared task; with neither
		// installed, only the normal back behaviour happens.
		super.onBackPressed();
		q30Folder = new File(Values.path + Values.q30_folder);
		qx30Folder = new File(Values.path + Values.qx30_folder);
		if (q30Folder.exists() || qx30Folder.exists()) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Copies one asset to a file of the same name under Values.path in 1 KB chunks; any error is
	 * only logged.
	 */
	private void copyFile(String assetName) {
		AssetManager assetManager = getAssets();

		InputStream in = null;
		OutputStream out = null;
		try {
			in = assetManager.open(assetName);
			String newFileName = Values.path + "/" + assetName;
			out = new FileOutputStream(newFileName);

			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at the end, and only the bytes actually read are written, so the
			// last short chunk is not padded.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			out.flush();
			out.close();
			out = null;

		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}

	}

	/**
	 * The name is lowercased before being used as the screen name, then an app view hit is sent
	 * with advertising-ID collection switched on.
	 */
	private void sendMsgToGoogleAnalytics(String msgName) {
		MyApplication application = (MyApplication) getApplication();
		tracker = application
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		tracker.setScreenName(msgName.toLowerCase());
		tracker.enableAdvertisingIdCollection(true);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * First of two confirmations before deletion; only the second dialog removes anything, and c
	 * carries the car number (1 or 2) through both.
	 */
	public void showRemoveAlert(final int c) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.alert_title10));
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg30));

		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.alert_msg14),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						showRemoveConfirmAlert(c);
					}
				});

		alertDialogBuilder.setNegativeButton(
				getResources().getString(R.string.alert_msg34),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	public void showRemoveConfirmAlert(final int c) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.alert_title10));
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg31));

		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.alert_title10),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						removeCar(c);
						// The event is tagged with the car being removed.
						sendMsgToGoogleAnalytics(Values
								.getCarName(c) + ".remove");

					}
				});

		alertDialogBuilder.setNegativeButton(
				getResources().getString(R.string.alert_msg34),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Deletes the whole folder of car 1 or 2, using the File fields that onClick refreshed; other
	 * numbers delete nothing. Delete errors are ignored, and the buttons are refreshed from what
	 * is left on disk.
	 */
	public void removeCar(int carno) {

		if (carno == 1) {
			try {
				FileUtils.deleteDirectory(q30Folder);
			} catch (Exception e) {

			}
		} else if (carno == 2) {

			try {
				FileUtils.deleteDirectory(qx30Folder);
			} catch (Exception e) {

			}
		}

		setButtonVisibility();
	}
}
