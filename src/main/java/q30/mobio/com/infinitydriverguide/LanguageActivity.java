/*
 * Lets the user download, remove and pick as default the English and Arabic book packs for one of
 * two car models, chosen by the "car" intent extra. On creation a worker thread scans the car's
 * m2_epub folder, and a Handler post then sets each language's icon and checkbox and applies the
 * saved default. A download runs through confirmation and connection dialogs, a background
 * reachability check, an Ion download of a zip, and unpacking on a worker thread; the unpacked
 * language then becomes the default. Worker threads write the en, ar, con, success and car_path
 * fields, and the UI thread reads them after each post. The default is kept under "m2_lang" in the
 * "m2_pref" preferences.
 */
package q30.mobio.com.infinitydriverguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.infiniti.me.idg.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;

import q30.mobio.com.infinitydriverguide.utility.Connectivity;
import q30.mobio.com.infinitydriverguide.utility.DetectConnection;
import q30.mobio.com.infinitydriverguide.utility.Values;

/**
 * One screen serves both languages: the ids of the clicked image or checkbox pick the "en" or "ar"
 * branch in the click and check handlers.
 */
public class LanguageActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Stored on every click; nothing in this class reads it back.
	 */
	private View clickedView;
	/**
	 * Language buttons: each shows a delete icon when its pack is present and a download icon when
	 * it is not.
	 */
	private ImageView b_en, b_ar;
	/**
	 * car_path is set by both setPath and getPath. lang holds the language being downloaded, but
	 * checkDefault overwrites it with the saved preference each time the UI refreshes.
	 */
	private String car_path, lang;
	/**
	 * Opened once in onCreate; "m2_lang" is the only key this class reads or writes.
	 */
	private SharedPreferences m2_shared_pref;
	private Configuration conf;
	private Resources resources;
	private String[] file_names = null;
	/**
	 * A checked box marks its language as the default.
	 */
	private CheckBox c_en, c_ar;
	/**
	 * en and ar become true when the car folder holds an entry whose name contains "_en" or "_ar".
	 * con holds the last reachability result.
	 */
	private boolean en, ar, con, first = true;
	// Whether the last language pack unpacked; set by its thread.
	private boolean success;
	/**
	 * 1 and 2 select the two car folders and download URLs; any other value, including the default
	 * 0, gives an empty path and URL.
	 */
	private int car;
  private Tracker tracker;
  private Analytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		lang = "";
		car = getIntent().getIntExtra("car", 0);

		m2_shared_pref = getSharedPreferences("m2_pref", Context.MODE_PRIVATE);

		b_en = (ImageView) findViewById(R.id.button_en);
		b_ar = (ImageView) findViewById(R.id.button_ar);
		c_en = (CheckBox) findViewById(R.id.en_checkBox1);
		c_ar = (CheckBox) findViewById(R.id.ar_checkBox1);

		b_en.setOnClickListener(this);
		b_ar.setOnClickListener(this);
		c_en.setOnCheckedChangeListener(this);
		c_ar.setOnCheckedChangeListener(this);

		// Listeners are attached first so that the scan's later post can update views that already
		// respond.
		initList();
	}
  @Override
  protected void onStart() {
    super.onStart();

    // Report the activity start to Analytics.
    GoogleAnalytics.getInstance(this).reportActivityStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();

    // Pairs with reportActivityStart in onStart so that Analytics sees the visible period.
    GoogleAnalytics.getInstance(this).reportActivityStop(this);
  }

	/**
	 * Scans the car folder off the UI thread and then refreshes the views on it. The Handler binds
	 * to the calling thread's looper, so this must be called from the UI thread, as onCreate does.
	 */
	public void initList() {
		final Handler mHandler = new Handler();
		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				checkLang(file_names);
			}
		};

		Thread th = new Thread() {
			public void run() {
				try {
					setPath(car);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted even when the scan throws, so the views are still set from whatever flags
				// were reached.
				mHandler.post(mUpdateResults);
			}
		};
		th.start();
	}

	/**
	 * Resolves the car folder, stores it in car_path and scans it; unlike getPath it also
	 * refreshes the language flags.
	 */
	public void setPath(int i) {
		if (i == 1)
			car_path = Values.path + "/" + Values.q30_folder + "/m2_epub";
		else if (i == 2)
			car_path = Values.path + "/" + Values.qx30_folder + "/m2_epub";
		else
			car_path = "";
		checkFiles(car_path);
	}

	/**
	 * Same mapping as setPath without the scan: 1 gives .../<q30 folder>/m2_epub, 2 the qx30 one,
	 * anything else "".
	 */
	public String getPath(int i) {
		if (i == 1)
			car_path = Values.path + "/" + Values.q30_folder + "/m2_epub";
		else if (i == 2)
			car_path = Values.path + "/" + Values.qx30_folder + "/m2_epub";
		else
			car_path = "";
		return car_path;
	}

	/**
	 * Only ever sets en and ar to true, never back to false, so callers reset both before a
	 * rescan. For example, an entry "info_en.epub" sets en. When the folder does not exist,
	 * listFiles returns null and the flags are left as they were.
	 */
	public void checkFiles(String file_path) {
		File dirs = new File(file_path);
		File[] sub_dirs = dirs.listFiles();
		if (sub_dirs != null) {
			file_names = new String[sub_dirs.length];
			for (int i = 0; i < sub_dirs.length; i++) {
				System.out.println("Files:::" + file_names[i]);
				if (sub_dirs[i].getName().contains("_en"))
					en = true;
				if (sub_dirs[i].getName().contains("_ar"))
					ar = true;
			}
		}
	}

	/**
	 * An absent pack also has its checkbox disabled, so it cannot be chosen as default. The
	 * default is re-applied afterwards, because checkDefault checks the saved language's box.
	 */
	public void checkLang(String[] files) {
		System.out.println("Files:::check");
		if (en) {
			System.out.println("Files:::en");
			b_en.setImageResource(R.drawable.delete);
			c_en.setEnabled(true);
		} else {

			b_en.setImageResource(R.drawable.download);
			c_en.setSelected(false);
			c_en.setEnabled(false);
		}
		if (ar) {
			System.out.println("Files:::ar");
			b_ar.setImageResource(R.drawable.delete);
			c_ar.setEnabled(true);
		} else {
			b_ar.setImageResource(R.drawable.download);
			c_ar.setSelected(false);
			c_ar.setEnabled(false);
		}

		checkDefault();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		clickedView = v;
		switch (v.getId()) {
		case R.id.button_en: {
			if (en) {
				if (!c_en.isChecked())
					showLangdiag("en");
			} else
				showLangDownloaddiag("en");
			break;
		}
		case R.id.button_ar: {
			if (ar) {
				if (!c_ar.isChecked())
					showLangdiag("ar");
			} else
				showLangDownloaddiag("ar");
			break;
		}
		default:
			break;
		}

	}

	/**
	 * First of two confirmations before removal; its positive button opens showRemoveConfirmAlert
	 * and its negative button only closes the dialog.
	 */
	public void showLangdiag(final String lan) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.alert_title10));

		// set dialog message
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg37))
				.setPositiveButton(
						getResources().getString(R.string.alert_msg14),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								showRemoveConfirmAlert(lan);
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.alert_msg34),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * The positive button runs the download path: with no connection it shows the internet alert,
	 * on a fast connection it downloads at once, and otherwise it asks first.
	 */
	public void showLangDownloaddiag(final String lan) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.alert_title10));

		// set dialog message
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg13))
				.setPositiveButton(
						getResources().getString(R.string.alert_title10),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (DetectConnection
										.checkInternetConnection(LanguageActivity.this)) {
									// Chosen before the connection check: the slow-connection
									// dialog downloads it too.
									lang = lan;
									if (Connectivity
											.isConnectedFast(LanguageActivity.this)) {
										startlangDownload();
									} else {
										showConnectionTypeAlert();
									}
								} else {
									showInternetAlert();
								}
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.alert_msg34),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Informational only; its single button just closes the dialog.
	 */
	public void showInternetAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.alert_title9));

		// set dialog message
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg23))
				.setPositiveButton(
						getResources().getString(R.string.alert_msg11),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Removes one language for the current car on a worker thread: the five packed epubs inside
	 * car_path, then the five unpacked hidden folders in its parent. Afterwards it rescans and
	 * posts a UI refresh. It relies on car_path already being set by setPath or getPath.
	 */
	public void deleteCar(final String language) {
		final Handler mHandler = new Handler();
		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				System.out.println("DEL:::run");
				checkLang(file_names);
			}
		};

		Thread th = new Thread() {
			public void run() {
				try {
					System.out.println("CAR::DEL:::" + car_path + ":::"
							+ language);
					File info = new File(car_path + "/info_" + language
							+ ".epub");
					File home = new File(car_path + "/homepage_" + language
							+ ".epub");
					File button = new File(car_path + "/button_" + language
							+ ".epub");
					File combi = new File(car_path + "/combimeter_" + language
							+ ".epub");
					File tyre = new File(car_path + "/tyre_" + language
							+ ".epub");
					if (info.exists())
						info.delete();
					if (home.exists())
						home.delete();
					if (button.exists())
						button.delete();
					if (combi.exists())
						combi.delete();
					if (tyre.exists())
						tyre.delete();
					// The unpacked books lie in the car folder, beside m2_epub.
					String book_path = new File(car_path).getParent();
					File ar_home = new File(book_path + "/.ar_homepage_"
							+ language);
					if (ar_home.exists())
						FileUtils.deleteDirectory(ar_home);
					File combi_dir = new File(book_path + "/.combi_" + language);
					if (combi_dir.exists())
						FileUtils.deleteDirectory(combi_dir);
					File button_dir = new File(book_path + "/.ar_button_"
							+ language);
					if (button_dir.exists())
						FileUtils.deleteDirectory(button_dir);
					File info_dir = new File(book_path + "/.info_" + language);
					if (info_dir.exists())
						FileUtils.deleteDirectory(info_dir);

					File tyre_dir = new File(book_path + "/.tyre_" + language);
					if (tyre_dir.exists())
						FileUtils.deleteDirectory(tyre_dir);

					// Both flags are cleared before the rescan so that the other language, if
					// still present, is found again and the removed one is not.
					en = ar = false;
					checkFiles(car_path);
					System.out.println("DEL:::try");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted even after an exception, so the UI reflects whatever was deleted before
				// the failure.
				mHandler.post(mUpdateResults);
			}
		};
		th.start();
	}

	/**
	 * Maps car and language to a download URL, with "en" tested first. For example, car 2 with
	 * "ar" gives Values.qx30_ar, and an unknown car or language gives "".
	 */
	private String getURL(int car, String lang) {
		String result = "";
		switch (car) {
		case 1: {
			if (lang.contains("en"))
				result = Values.q30_en;
			else if (lang.contains("ar"))
				result = Values.q30_ar;

			break;
		}
		case 2: {
			if (lang.contains("en"))
				result = Values.qx30_en;
			else if (lang.contains("ar"))
				result = Values.qx30_ar;

			break;
		}
		default:
			break;
		}
		return result;
	}

	/**
	 * The reachability check does network I/O, which Android does not allow on the main thread, so
	 * it runs on a worker thread and only its result is posted back. With an empty URL the check
	 * fails and the content alert is shown.
	 */
	public void startlangDownload() {
		final Handler mHandler = new Handler();
		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				if (con) {
          sendMsgToGoogleAnalytics("settings." + Values.getCarName(car) + "." + lang);
					// getPath also stores car_path, which extractLang then uses as the unzip
					// target.
					downloadLang(getURL(car, lang), getPath(car) + "/lang.zip");
				} else {
					showContentAlert();
				}
			}
		};

		Thread th = new Thread() {
			public void run() {
				if (isURLReachable(LanguageActivity.this,
						getURL(car, lang))) {
					con = true;
				} else
					con = false;
				mHandler.post(mUpdateResults);
			}
		};
		th.start();
	}

	/**
	 * The positive button (alert_msg16) only closes the dialog; the negative button (alert_msg14)
	 * goes ahead with the download over the slower connection.
	 */
	public void showConnectionTypeAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.alert_title10));

		// set dialog message
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg35))
				.setPositiveButton(
						getResources().getString(R.string.alert_msg16),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						})
				.setNegativeButton(
						getResources().getString(R.string.alert_msg14),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startlangDownload();
							}
						});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Shown when the content cannot be reached, downloaded or unpacked, and when the saved default
	 * language is not installed.
	 */
	public void showContentAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.alert_title9));

		// set dialog message
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg36))
				.setPositiveButton(
						getResources().getString(R.string.alert_msg11),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Downloads url into the file at path while a non-cancelable dialog shows progress, then hands
	 * the written archive to extractLang. The dialog is dismissed after either outcome.
	 */
	public void downloadLang(final String url, final String path) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.alert_title11));
		progressDialog.setMessage(getResources().getString(R.string.alert_msg24));
		progressDialog.show();
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		System.out.println(url);

		Ion.with(this)
				.load(url)
				.progressHandler(new ProgressCallback() {

					@Override
					public void onProgress(long downloaded, long total) {
						System.out.println(downloaded + " / " + total);
						// A total of 0 gives no percentage (0 / 0), so the message stays as it is.
						if (total == 0) {
							return;
						}
						float a = Float.parseFloat("" + downloaded);
						float b = Float.parseFloat("" + total);

						// For example, 512 of 2048 bytes gives 25.0, so the message ends in
						// "25.0%".
						float r = (a / b) * 100;
						System.out.println("" + r);
						progressDialog.setMessage(getResources().getString(
								R.string.alert_msg25)
								+ " " + round(r, 2) + "%");
					}

				}).write(new File(path))
				.setCallback(new FutureCallback<File>() {
					@Override
					public void onCompleted(Exception e, File file) {
						// download done: extract the archive if it was written
						System.out.println("Done");
						if (e != null)
							e.printStackTrace();
						// Only a missing result file counts as a failure here; the exception
						// itself is only printed.
						if (file == null) {
							System.out.println("DoneError");
							showContentAlert();
						} else {
							System.out.println("Done" + file.getAbsolutePath());
							extractLang(file);
						}
						progressDialog.dismiss();

					}
				});

	}

	/**
	 * Unpacks the archive into car_path on a worker thread and deletes it whether or not unpacking
	 * succeeds. On success it rescans the folder, then saves lang as the default and applies its
	 * locale on the UI thread.
	 */
	public void extractLang(final File archive) {
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.alert_title8));
		progressDialog.setMessage(getResources().getString(R.string.alert_msg5));
		progressDialog.show();
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		final Handler mHandler = new Handler();
		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				progressDialog.dismiss();
				// A pack that did not unpack is not made the default.
				if (!success) {
					showContentAlert();
					return;
				}
				// Display metrics are needed to build the Resources copy with the new locale.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				conf = getResources().getConfiguration();
				SharedPreferences.Editor editor = m2_shared_pref.edit();
				editor.putString("m2_lang", lang);
				editor.commit();
				if (lang.contentEquals("ru"))
					conf.locale = new Locale("ru");
				else
					conf.locale = new Locale(lang);

				conf.locale = new Locale(lang);
				resources = new Resources(getAssets(), dm, conf);

				// Refreshes the icons and checkboxes from the flags set by the rescan;
				// checkDefault then checks the new default's box.
				checkLang(file_names);
			}
		};

		Thread th = new Thread() {
			public void run() {

				String zipFile = archive.getAbsolutePath(); // zip file path.
				String unzipLocation = car_path; // unzip location folder
				// path.
				System.out.println("PATH:::" + car_path);
				try {
					ZipFile zFile = new ZipFile(zipFile); // Initiates
															// ZipFile
															// object with
															// the zip
															// file.
					zFile.extractAll(unzipLocation); // extracts all
														// files to given
														// location.
					System.out.println("Unzip Done");
					archive.delete();
					// Reset before the rescan, since checkFiles only sets flags to true.
					en = ar = false;
					checkFiles(car_path);
					success = true;
				} catch (ZipException e) {
					e.printStackTrace();
					archive.delete();
					success = false;
				}
				mHandler.post(mUpdateResults);
			}
		};
		th.start();
	}

	/**
	 * Rounds half-up to decimalPlace digits. For example, 12.345 is read as "12.345" and becomes
	 * 12.35, where building from the raw float could carry binary error into the result.
	 */
	public static float round(float d, int decimalPlace) {
		// a String keeps the float's decimal form in the BigDecimal
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}

	/**
	 * Returns true only for an HTTP 200 reply. It returns false with no active network, on a
	 * malformed or empty address, on any I/O error or timeout, and for any other status code. It
	 * blocks for up to 30 seconds to connect plus 30 seconds to read, so it must not run on the
	 * main thread.
	 */
	public static boolean isURLReachable(Context context, String address) {
		HttpURLConnection urlc = null;
		try {
			// Open a Connection using ConnectivityManager & NetworkInfo
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Note: getActiveNetworkInfo() can return null.
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				URL url = new URL(address);
				urlc = (HttpURLConnection) url
						.openConnection();
				// Set the socket to attempt a timeout after 30s, for connecting and reading
				urlc.setConnectTimeout(30000);
				urlc.setReadTimeout(30000);
				// Connect to the website
				urlc.connect();
				// Check for a valid response code a 200 signifies a
				// connection was established
				if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Log.wtf("Connection", "Success !");
					return true;
				}
				return false;

			}

		} catch (MalformedURLException e1) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			// The connection is released on every path, including the early returns.
			if (urlc != null)
				urlc.disconnect();
		}
		return false;
	}

	/**
	 * The second confirmation; only its positive button logs the removal to Analytics and deletes
	 * the language.
	 */
	public void showRemoveConfirmAlert(final String lan) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(getResources().getString(
				R.string.alert_title10));

		// set dialog message
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg38))
				.setPositiveButton(
						getResources().getString(R.string.alert_title10),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
                sendMsgToGoogleAnalytics("settings." + Values.getCarName(car) + "." + lan + ".remove");
								deleteCar(lan);
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.alert_msg34),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Only checking a box acts; unchecking is ignored, so refreshChecks clearing the other box
		// does not call setDefault again.
		switch (button.getId()) {
		case R.id.en_checkBox1: {
			if (checked) {
				// show language
				setDefault("en", button);
			}

			break;
		}
		case R.id.ar_checkBox1: {
			if (checked) {
				// show language
				setDefault("ar", button);
			}

			break;
		}
		default:
			break;
		}
	}

	/**
	 * Saves lang as the default with a synchronous commit, sets its locale on the current
	 * configuration and builds a Resources copy from it. It then leaves only the given box
	 * checked.
	 */
	private void setDefault(String lang, CompoundButton cb) {
		SharedPreferences.Editor editor = m2_shared_pref.edit();
		conf = getResources().getConfiguration();
		System.out.println("LOCALE:::" + lang);
		editor.putString("m2_lang", lang);
		conf.locale = new Locale(lang);
		editor.commit();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		resources = new Resources(getAssets(), dm, conf);
		System.out.println("LOCALE:::2"
				+ m2_shared_pref.getString("m2_lang", ""));

    this.refreshChecks(cb);

	}

  /**
   * Boxes are compared by reference, so only the one that was not passed in is cleared.
   */
  private void refreshChecks(CompoundButton cb){
    if(this.c_en != cb)
      this.c_en.setChecked(false);
    if(this.c_ar != cb)
      this.c_ar.setChecked(false);
  }

	/**
	 * Applies the saved default to the checkboxes, with "en" tested before "ar". Checking a box
	 * triggers onCheckedChanged and so setDefault, which saves the same value again. If the saved
	 * language's pack is not present, the box is still checked and the content alert is shown.
	 */
	private void checkDefault() {
		lang = m2_shared_pref.getString("m2_lang", "");
		lang = lang.toLowerCase();

		if (lang.contains("en")) {

			c_en.setChecked(true);
            if (!en) {
				showContentAlert();
			}
		} else if (lang.contains("ar")) {
			if (!ar) {
				c_ar.setChecked(true);
				showContentAlert();
			} else
				c_ar.setChecked(true);
		}
	}
  /**
   * Sends an app-view hit whose screen name is the lower-cased msg. For example, "settings.<car
   * name>.ar.remove" is sent for a removal.
   */
  private void sendMsgToGoogleAnalytics(String msg){
    // Get tracker.
    tracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
    tracker.setScreenName(msg.toLowerCase());
    tracker.enableAdvertisingIdCollection(true);
    tracker.send(new HitBuilders.AppViewBuilder().build());
  }

  /**
   * Gives "english" when lang contains "en" and "" for anything else.
   */
  private String getLangName() {
    String name = "";

    if (this.lang.contains("en")) {
      name = "english";
    }

    return name;
  }

}
