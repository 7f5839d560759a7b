/*
 * Shows one page of an unpacked EPUB guide in a WebView, and downloads and unpacks a language pack
 * when the reader picks a language that is not on disk. onResume, configuration changes and
 * language changes all call loadWebView, which sets the shared root folder and then has loadXML
 * parse the EPUB chosen by the "epubtype" extra and load its page as a file URL. A language pick
 * runs LanguageUpdateTask, which checks four local archives and then either saves the language and
 * reloads, or leads through prompts to a reachability check, a download, a zip extraction and a
 * second run of the task. These steps pass their results through shared fields (lang2, isChecked,
 * contentUrl, contentPath, con, success) rather than through arguments.
 */
package q30.mobio.com.infinitydriverguide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;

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
import java.util.ArrayList;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FileUtils;

import q30.mobio.com.infinitydriverguide.utility.Connectivity;
import q30.mobio.com.infinitydriverguide.utility.DetectConnection;
import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.utility.Values;

public class ChapterContent extends Activity {

	/**
	 * onInfoClick sends InfoScrollToQR as the "infoscrollto" extra; this activity itself never
	 * reads that extra.
	 */
	public static int InfoScrollToAR = 1, InfoScrollToWL = 3, InfoScrollToQR = 4;

	private ImageButton infoBtn, langBtn, backBtn;
	private WebView webview;
	private Tracker tracker;
	private SharedPreferences.Editor editor;
	/**
	 * Entries parsed by loadXML; the one at index gives the page link and the analytics title. The
	 * list is replaced on every load.
	 */
	private ArrayList<EpubContent.Epub> epubs = null;
	private String pageUrl = "";
	private Dialog custom;
	/**
	 * Written by the extraction thread and read by the runnable it posts to the main thread.
	 */
	private boolean success = false;
	/**
	 * Written by the reachability thread in initDownload and read by the posted runnable; if the
	 * check throws, it keeps its earlier value.
	 */
	public boolean con;
	private Configuration conf;
	private Resources resources;
	/**
	 * index comes from the "index" extra, which defaults to 0, so an intent without it shows the
	 * first entry.
	 */
	private int index, epubType, asset, layout_height;
	int SDK_INT;
	private Analytics analytics;
	/**
	 * Holds "m2_lang", the language code that becomes the folder suffix in every page URL.
	 */
	SharedPreferences m2_shared_pref;
	boolean lang_check = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.epub);
		SDK_INT = Build.VERSION.SDK_INT;
		
		m2_shared_pref = getSharedPreferences("m2_pref", MODE_PRIVATE);
		infoBtn = (ImageButton) findViewById(R.id.info);
		langBtn = (ImageButton) findViewById(R.id.lang);
		backBtn = (ImageButton) findViewById(R.id.back);
		webview = (WebView) findViewById(R.id.web);
		// setMediaPlaybackRequiresUserGesture exists from API 17 on, which the strict "greater
		// than JELLY_BEAN" test selects.
		if(SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

		// An intent without "epubtype" is treated as HomeEpub.
		epubType = getIntent().getIntExtra("epubtype", EpubContent.HomeEpub);
		setupViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	private void setupViews() {

		if (epubType == EpubContent.InfoEpub) {
			langBtn.setVisibility(View.INVISIBLE);
		}
		if (epubType == EpubContent.HomeEpub) {
			langBtn.setVisibility(View.INVISIBLE);
		}
		if (epubType == EpubContent.ButtonEpub) {
			langBtn.setVisibility(View.INVISIBLE);
		}
		if (epubType == EpubContent.TyreEpub) {
			langBtn.setVisibility(View.INVISIBLE);
		}
		if (epubType == EpubContent.CombiEpub) {
			langBtn.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.epub);
		infoBtn = (ImageButton) findViewById(R.id.info);
		langBtn = (ImageButton) findViewById(R.id.lang);
		backBtn = (ImageButton) findViewById(R.id.back);
		webview = (WebView) findViewById(R.id.web);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		epubType = getIntent().getIntExtra("epubtype", EpubContent.HomeEpub);

		setupViews();
		loadWebView();
	}

	public void onButtonClick(View v) {
		finish();
	}

	public void onInfoClick(View v) {
		// Opens a second copy of this activity on the info EPUB; no "index" extra is set, so it
		// shows entry 0.
		Intent intent = new Intent(this, ChapterContent.class);
		intent.putExtra("infoscrollto", InfoScrollToQR);
		intent.putExtra("epubtype", EpubContent.InfoEpub);
		startActivity(intent);

	}

	@SuppressLint({"SetJavaScriptEnabled", "DefaultLocale"})
	@SuppressWarnings("deprecation")
	public void loadWebView() {

		index = getIntent().getIntExtra("index", 0);
		webview.getSettings().setJavaScriptEnabled(true);
		if(SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.setWebChromeClient(new WebChromeClient());
		
		// MainFolderName is a static field shared with EpubContent; it has to be set before
		// loadXML builds paths and before LanguageUpdateTask builds archive paths.
		EpubContent.MainFolderName = Values.path + "/" + Values.car_path;
		System.out.println("EPUB:::" + EpubContent.MainFolderName);

		loadXML();
	}

	public void loadXML() {
		try {
			if (epubType == EpubContent.HomeEpub) {
				EpubContent parser = EpubContent.getInstance(this,
						EpubContent.HomeEpubFile, EpubContent.HomeEpubDir);
				epubs = parser.parseXml();
				pageUrl = "file://"
						+ EpubContent.MainFolderName + "/"
						+ EpubContent.HomeEpubDir + "_"
						+ m2_shared_pref.getString("m2_lang", "").toLowerCase().trim()
						+ "/OEBPS/" + Uri.decode(epubs.get(index).html_link);
				
				// sendMsgToGoogleAnalytics lowercases the whole name, so titles are logged in
				// lower case.
				sendMsgToGoogleAnalytics(Values.getCarName(Values.type) + ".eqrg." + epubs.get(index).title);
				
			} else if (epubType == EpubContent.ButtonEpub) {
				EpubContent parser = EpubContent.getInstance(this,
						EpubContent.ButtonEpubFile, EpubContent.ButtonEpubDir);
				epubs = parser.parseXml();
				
				pageUrl = "file://"
						+ EpubContent.MainFolderName + "/"
						+ EpubContent.ButtonEpubDir + "_"
						+ m2_shared_pref.getString("m2_lang", "").toLowerCase().trim()
						+ "/OEBPS/" + Uri.decode(epubs.get(index).html_link);
				
				// AR pages are logged by the "ar_name" extra rather than by the entry title.
				sendMsgToGoogleAnalytics(Values.getCarName(Values.type) + ".ar." + getIntent().getStringExtra("ar_name"));
				Log.e("Ar detection Epub", "_______ AR"+getIntent().getStringExtra("ar_name"));
				System.out.println("_______ AR"+getIntent().getStringExtra("ar_name"));
				
			} else if (epubType == EpubContent.CombiEpub) {
				EpubContent parser = EpubContent.getInstance(this,
						EpubContent.CombiEpubFile, EpubContent.CombiEpubDir);
				epubs = parser.parseXml();
				pageUrl = "file://"
						+ EpubContent.MainFolderName + "/"
						+ EpubContent.CombiEpubDir + "_"
						+ m2_shared_pref.getString("m2_lang", "").toLowerCase().trim()
						+ "/OEBPS/" + Uri.decode(epubs.get(index).html_link);
				
				sendMsgToGoogleAnalytics(Values.getCarName(Values.type) + ".wl." + epubs.get(index).title);
				
			} else if (epubType == EpubContent.InfoEpub) {
				EpubContent parser = EpubContent
						.getInstance(this, EpubContent.InfoEpubFile,
								EpubContent.InfoEpubDir);
				epubs = parser.parseXml();
				pageUrl = "file://"
						+ EpubContent.MainFolderName + "/"
						+ EpubContent.InfoEpubDir + "_"
						+ m2_shared_pref.getString("m2_lang", "").toLowerCase().trim()
						+ "/OEBPS/" + Uri.decode(epubs.get(index).html_link);
				
				sendMsgToGoogleAnalytics(Values.getCarName(Values.type) + ".info");
				
			} else if (epubType == EpubContent.TyreEpub) {
				EpubContent parser = EpubContent.getInstance(this,
						EpubContent.TyreEpubFile, EpubContent.TyreEpubDir);
				epubs = parser.parseXml();
				pageUrl = "file://"
						+ EpubContent.MainFolderName + "/"
						+ EpubContent.TyreEpubDir + "_"
						+ m2_shared_pref.getString("m2_lang", "").toLowerCase().trim()
						+ "/OEBPS/" + Uri.decode(epubs.get(index).html_link);
			}	
			// If no branch matched and epubs is still null, this line throws and the catch shows
			// the content alert. TyreEpub pages send no analytics hit.
			System.out.println("URL:::" + Uri.decode(epubs.get(index).html_link)+":"+epubs.get(index).html_link);
			webview.loadUrl(pageUrl);
			webview.invalidate();
		} catch (Exception e) {
			// Any failure, whether parsing, an index outside the list or a null list, ends in the
			// alert whose button closes the activity.
			showContentAlert();
		}
	}

	public void checkLang() {
		// Maps the device language to one of eight supported codes and stores it. Any other
		// language, for example "pt", falls back to "en", as do the menu-only codes bg, cs, hu and
		// pl.
		System.out.println("LOCALE:::1"+getResources().getConfiguration().locale.getLanguage().toString());

		SharedPreferences.Editor editor = m2_shared_pref.edit();
		conf = getResources().getConfiguration();
		if (Locale.getDefault().getLanguage().equals("en")) {
			System.out.println("LOCALE:::" + "en");
			editor.putString("m2_lang", "en");
			conf.locale = new Locale("en");
		} else if (Locale.getDefault().getLanguage().equals("de")) {
			System.out.println("LOCALE:::" + "de");
			editor.putString("m2_lang", "de");
			conf.locale = new Locale("de");
		} else if (Locale.getDefault().getLanguage().equals("es")) {
			System.out.println("LOCALE:::" + "es");
			editor.putString("m2_lang", "es");
			conf.locale = new Locale("es");
		} else if (Locale.getDefault().getLanguage().equals("fr")) {
			System.out.println("LOCALE:::" + "fr");
			editor.putString("m2_lang", "fr");
			conf.locale = new Locale("fr");
		} else if (Locale.getDefault().getLanguage().equals("it")) {
			System.out.println("LOCALE:::" + "it");
			editor.putString("m2_lang", "it");
			conf.locale = new Locale("it");
		} else if (Locale.getDefault().getLanguage().equals("nl")) {
			System.out.println("LOCALE:::" + "nl");
			editor.putString("m2_lang", "nl");
			conf.locale = new Locale("nl");
		} else if (Locale.getDefault().getLanguage().equals("ru")) {
			System.out.println("LOCALE:::" + "ru");
			editor.putString("m2_lang", "ru");
			conf.locale = new Locale("ru");
		} else if (Locale.getDefault().getLanguage().equals("sv")) {
			System.out.println("LOCALE:::" + "sv");
			editor.putString("m2_lang", "sv");
			conf.locale = new Locale("sv");
		} else {
			System.out.println("LOCALE:::" + "en");
			editor.putString("m2_lang", "en");
			conf.locale = new Locale("en");
		}
		editor.commit();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Builds a Resources object for the chosen locale and keeps it in the field resources.
		resources = new Resources(getAssets(), metrics, conf);
		System.out.println("LOCALE:::2"+m2_shared_pref.getString("m2_lang", ""));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is inflated for every type except HomeEpub.
		if(epubType != EpubContent.HomeEpub) {
			//get the menu from xml
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.activity_menu, menu);
		}
		return false;
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A local preferences object shadows the field of the same name; both read the "m2_pref"
		// file.
		SharedPreferences m2_shared_pref = getSharedPreferences(
				"m2_pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = m2_shared_pref.edit();
		
		if (item.getItemId() == R.id.menu_en) {
			editor.putString("m2_lang", "en");
		} else if (item.getItemId() == R.id.menu_de) {
			editor.putString("m2_lang", "de");
		} else if (item.getItemId() == R.id.menu_es) {
			editor.putString("m2_lang", "es");
		} else if (item.getItemId() == R.id.menu_fr) {
			editor.putString("m2_lang", "fr");
		} else if (item.getItemId() == R.id.menu_it) {
			editor.putString("m2_lang", "it");
		} else if (item.getItemId() == R.id.menu_nl) {
			editor.putString("m2_lang", "nl");
		} else if (item.getItemId() == R.id.menu_rs) {
			// The menu_rs item stores "ru".
			editor.putString("m2_lang", "ru");
		} else if (item.getItemId() == R.id.menu_bg) {
			editor.putString("m2_lang", "bg");
		} else if (item.getItemId() == R.id.menu_cs) {
			editor.putString("m2_lang", "cs");
		} else if (item.getItemId() == R.id.menu_hu) {
			editor.putString("m2_lang", "hu");
		}  else if (item.getItemId() == R.id.menu_pl) {
			editor.putString("m2_lang", "pl");
		} 
		// An item that matches no branch commits no change but still reloads the page.
		editor.commit();
		loadWebView();
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Language code picked in the dialog. LanguageUpdateTask reads it for archive names, the
	 * download URL choice and the saved preference.
	 */
	public  String lang2 = "";
	@SuppressLint("DefaultLocale")
	public void onLangClick(View v) {
		custom = new Dialog(ChapterContent.this);
		custom.setContentView(R.layout.lang_alert);
		Configuration conf = ChapterContent.this.getResources()
				.getConfiguration();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		SharedPreferences m2_shared_pref = getSharedPreferences("m2_pref",
				MODE_PRIVATE);
		Log.i("llllr", m2_shared_pref.getString("m2_lang", ""));

		// When no language is stored, conf keeps the activity's current locale.
		if (!m2_shared_pref.getString("m2_lang", "").equals("")) {
			if (m2_shared_pref.getString("m2_lang", "").contentEquals("ru")) {
				conf.locale = new Locale("ru");
			} else {
				conf.locale = new Locale(m2_shared_pref.getString("m2_lang", ""));
			}
		}
		// A separate Resources object built with conf gives strings in that language without
		// changing the activity's own resources.
		Resources resources = new Resources(getAssets(), metrics, conf);

		custom.setTitle(resources.getString(R.string.alert_title7));

		final RadioButton buttonEng = (RadioButton) custom
				.findViewById(R.id.menu_en);
		final RadioButton buttonArabic = (RadioButton) custom
				.findViewById(R.id.menu_ar);

		// Defaults to "en" when nothing is stored. A stored code other than "en" or "ar" leaves
		// both buttons unchecked.
		lang2 = m2_shared_pref.getString("m2_lang", "en")
				.toLowerCase();

		if (lang2.equals("en")) {
			buttonEng.setChecked(true);
		} else if (lang2.equals("ar")) {
			buttonArabic.setChecked(true);
		}

		// Listeners are attached after setChecked, so marking the stored language does not start
		// an update. Only a change to checked acts; the radio that gets unchecked fires with false
		// and is ignored.
		buttonEng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					languageButtonEvent("en", isChecked);
				}
			}
		});
		buttonArabic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		          
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					languageButtonEvent("ar", isChecked);
				}
			}
		});
    
		// Any exception from showing the dialog is dropped.
		try {
			custom.show();

		} catch (Exception e) {
		}
	}

	/**
	 * Boxed flag from the dialog; the listeners shown here pass only true. It keeps its value for
	 * the task's second run after extraction.
	 */
	public Boolean isChecked;

	/**
	 * The task reads lang2 and isChecked from the fields, so both are set before execute.
	 */
	public void languageButtonEvent(String lang, Boolean checked) {
		lang2 = lang;
		isChecked = checked;
		new LanguageUpdateTask(ChapterContent.this).execute("");
	}

	// Download Language core data

	class LanguageUpdateTask extends AsyncTask<String, String, String> {
		/**
		 * Expected paths of four language archives, such as <root>/m2_epub/<HomeEpubFile>_ar.epub.
		 * The tyre archive is not among them.
		 */
		File homeFile, infoFile, combiFile, buttonFile;
		Context context;

		public LanguageUpdateTask(Activity context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			custom.dismiss();
			homeFile = new File(EpubContent.MainFolderName
					+ "/m2_epub/"
					+ EpubContent.HomeEpubFile + "_" + lang2 + ".epub");
			infoFile = new File(EpubContent.MainFolderName
					+ "/m2_epub/"
					+ EpubContent.InfoEpubFile + "_" + lang2 + ".epub");
			combiFile = new File(EpubContent.MainFolderName
					+ "/m2_epub/"
					+ EpubContent.CombiEpubFile + "_" + lang2 + ".epub");
			buttonFile = new File(EpubContent.MainFolderName
					+ "/m2_epub/"
					+ EpubContent.ButtonEpubFile + "_" + lang2
					+ ".epub");
			Log.i("file exists", " " + homeFile.exists() + ":"
					+ infoFile.exists() + "::" + combiFile.exists() + "::"
					+ buttonFile.exists() + ":");
			if (homeFile.exists() && infoFile.exists() && combiFile.exists()
					&& !buttonFile.exists()) {

			}

		}

		@Override
		protected String doInBackground(String... f_url) {
			Log.i("file exists", " " + homeFile.exists() + ":"
					+ infoFile.exists() + "::" + combiFile.exists() + "::"
					+ buttonFile.exists() + ":");
			if (!homeFile.exists() || !infoFile.exists() || !combiFile.exists() || !buttonFile.exists()) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
					}

				});
			}

			return f_url[0];
		}

		@Override
		protected void onPostExecute(String lang) {
			if (homeFile.exists() && infoFile.exists() && combiFile.exists() && buttonFile.exists()) {
				if (isChecked) {
					editor = m2_shared_pref.edit();
					editor.putString("m2_lang", lang2);
					editor.commit();
					loadWebView();
				}
			} else {
				if (DetectConnection.checkInternetConnection(ChapterContent.this)) {
					if (lang2.contentEquals("en")) {
						// Values.type picks the URL set: 1 uses the q30 URLs, 2 the qx30 URLs, and
						// any other value an empty URL. For example, type 2 with "ar" gives
						// Values.qx30_ar.
						if(Values.type == 1) {
							contentUrl = Values.q30_en;
						}
						else if(Values.type == 2) {
							contentUrl = Values.qx30_en;
						}
						else {
							contentUrl = "";
						}
						
					} else if (lang2.contentEquals("ar")) {
						if(Values.type == 1) {
							contentUrl = Values.q30_ar;
						}
						else if(Values.type == 2) {
							contentUrl = Values.qx30_ar;
						}
						else {
							contentUrl = "";
						}
						
					} else {
						if(Values.type == 1) {
							contentUrl = Values.q30_en;
						}
						else if(Values.type == 2) {
							contentUrl = Values.qx30_en;
						}
						else {
							contentUrl = "";
						}
						
					}
					// Every download writes to the same lang.zip, replacing the previous file.
					contentPath = EpubContent.MainFolderName
							+ "/m2_epub/lang.zip";
					showDownloadAlert();
				} else {
					showInternetAlert();
				}
			}
		}
	}

	/**
	 * Load, reachability, download and extraction failures all end here, and its button finishes
	 * the activity.
	 */
	public void showContentAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
			ChapterContent.this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title9));
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg36))
				.setPositiveButton(getResources().getString(R.string.alert_msg11),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								ChapterContent.this.finish();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Shown when no connection is found; its button only closes the dialog.
	 */
	public void showInternetAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
			ChapterContent.this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title9));
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg23))
				.setPositiveButton(getResources().getString(R.string.alert_msg11),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Shown when the connection is not fast: the positive button cancels, and the negative button
	 * starts the download anyway.
	 */
	public void showConnectionTypeAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
			ChapterContent.this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title10));
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg35))
				.setPositiveButton(getResources().getString(R.string.alert_msg16),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
							}
						})
				.setNegativeButton(getResources().getString(R.string.alert_msg14),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								initDownload();
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Asks before downloading. Accepting downloads at once on a fast connection; otherwise the
	 * connection-type prompt asks again.
	 */
	public void showDownloadAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
			ChapterContent.this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title10));
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg13))
				.setPositiveButton(getResources().getString(R.string.alert_msg14),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								if (Connectivity.isConnectedFast(ChapterContent.this)) {
									initDownload();
								} else {
									showConnectionTypeAlert();
								}
							}
						})
				.setNegativeButton(getResources().getString(R.string.alert_msg34),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
							}
						});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * The blocking HTTP check runs on a new thread, since Android forbids network calls on the
	 * main thread. The Handler is created here on the main thread, so the posted runnable closes
	 * the dialog and continues there.
	 */
	public void initDownload() {
		final ProgressDialog progressDialog = new ProgressDialog(ChapterContent.this);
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
				// When reachable, logs "<car>.<lang2>" and downloads contentUrl into contentPath;
				// otherwise the content alert ends the activity.
				if (con) {
					System.out.println("Server:::" + "Yes" + contentUrl);
					sendMsgToGoogleAnalytics(Values.getCarName(Values.type) + "." + lang2);
					downloadFile(contentUrl, contentPath);
				} else {
					System.out.println("Server:::" + "No");
					showContentAlert();
				}
			}
		};
		Thread t = new Thread() {
			public void run() {
				try {
					con = isURLReachable(ChapterContent.this,
							contentUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.post(mUpdateResults);
		    }
		};
		t.start();
	}

	/**
	 * Returns true only when there is an active connected network and the address answers with
	 * HTTP 200. A malformed address, an I/O error or any other status code all return false. The
	 * connect and read timeouts are 30 seconds each.
	 */
	public static boolean isURLReachable(Context context, String address) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			HttpURLConnection urlc = null;
			try {
				URL url = new URL(address);
				urlc = (HttpURLConnection) url
						.openConnection();
				urlc.setConnectTimeout(30000);
				urlc.setReadTimeout(30000);
				urlc.connect();
				if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Log.wtf("Connection", "Success !");
					return true;
				} else {
					return false;
				}
			} catch (MalformedURLException e1) {
				return false;
			} catch (IOException e) {
				return false;
			} finally {
				if (urlc != null) {
					// Runs on every path once a connection object exists, including the early
					// returns.
					urlc.disconnect();
				}
			}
		}
		return false;
	}

	/**
	 * Goes through the float's decimal string, so the rounding sees the printed digits and not the
	 * binary value. Progress 2 of 3 gives about 66.66667, which HALF_UP at 2 places makes 66.67.
	 */
	public static float round(float d, int decimalPlace) {
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}

	/**
	 * Downloads src to dest with Ion, updating the dialog with a percentage as bytes arrive, then
	 * passes the file to extractFile or shows the content alert.
	 */
	public void downloadFile(String src, String dest) {

		final ProgressDialog progressDialog = new ProgressDialog(ChapterContent.this);
		progressDialog.setTitle(getResources().getString(R.string.alert_title11));
		progressDialog.setMessage(getResources().getString(R.string.alert_msg24));
		progressDialog.show();
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		Ion.with(this).load(src)
				.progressHandler(new ProgressCallback() {
					@Override
					public void onProgress(long downloaded, long total) {
						System.out.println("" + downloaded + " / " + total);
						// A total of 0 gives no percentage (0 / 0), so the message stays as it is.
						if (total == 0) {
							return;
						}
						// The counts are turned into floats through their string forms; 2 of 3
						// bytes gives p of about 66.67.
						float d = Float.parseFloat("" + downloaded);
						float t = Float.parseFloat("" + total);
						float p = (d / t) * 100;
						System.out.println("" + p);
						progressDialog.setMessage(getResources().getString(R.string.alert_msg25) +" "+ round(p, 2) + "%");
					}
				}).write(new File(dest))
				.setCallback(new FutureCallback<File>() {
					@Override
					public void onCompleted(Exception e, File file) {
						System.out.println("Done");
						if (e != null) {
							e.printStackTrace();
							try {
								// contentPath points to the partial zip file; any failure from
								// this delete is ignored.
								FileUtils.forceDelete(new File(contentPath));
							} catch (Exception ex) {
							}
						}
						// A null file means no archive to unpack. Otherwise extraction starts, and
						// that step opens its own progress dialog before this one closes.
						if (file == null) {
							System.out.println("DoneError");
							showContentAlert();
						} else {
							System.out.println("Done" + file.getAbsolutePath());
							extractFile(file);
						}
						progressDialog.dismiss();
					}
				});

	}

	/**
	 * Unpacks the zip into <root>/m2_epub/ on a new thread, then on the main thread reruns
	 * LanguageUpdateTask to check the archives again and, if they are all there, save the
	 * language.
	 */
	public void extractFile(final File f) {
		final ProgressDialog progressDialog = new ProgressDialog(ChapterContent.this);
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
				if (success) {
					// Reset on the main thread, so a later extraction does not reuse this result.
					success = false;
					new LanguageUpdateTask(ChapterContent.this).execute("");
				} else {
					showContentAlert();
				}
			}
		};

		Thread t = new Thread() {
			public void run() {
				String source = f.getAbsolutePath();
				String destination = EpubContent.MainFolderName
						+ "/m2_epub/";
				try {
					ZipFile zipFile = new ZipFile(source);
					// Entries are checked before extractAll, so a rejected entry stops the work
					// before any file is written.
					checkEntries(zipFile, destination);
					zipFile.extractAll(destination);
					System.out.println("Unzip Done");
					// The zip is deleted after a successful extraction; the result of the delete
					// is not checked.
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
	 * Resolves each entry against the destination with canonical paths and rejects any that lands
	 * outside it. With base /a/m2_epub, "../x" resolves to /a/x and throws. The separator in the
	 * prefix test keeps /a/m2_epub2/x from matching. A null header list passes without checks.
	 */
	private static void checkEntries(ZipFile zipFile, String destination) throws ZipException {
		try {
			String base = new File(destination).getCanonicalPath();
			java.util.List<?> headers = zipFile.getFileHeaders();
			if (headers == null) {
				return;
			}
			for (Object header : headers) {
				String name = ((FileHeader) header).getFileName();
				String target = new File(destination, name).getCanonicalPath();
				if (!target.equals(base) && !target.startsWith(base + File.separator)) {
					throw new ZipException("Entry outside destination: " + name);
				}
			}
		} catch (IOException e) {
			// The IOException from resolving paths is rethrown as a ZipException, so the caller's
			// single catch handles both.
			throw new ZipException(e.getMessage());
		}
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the manager or its
	 * list is null.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadWebView();
	}

	/**
	 * Set by LanguageUpdateTask.onPostExecute and read by initDownload, downloadFile and the
	 * failure cleanup in its callback.
	 */
	public String contentUrl = "", contentPath = "";

	/**
	 * Gets the app tracker from the application, which has to be a MyApplication for the cast. It
	 * sends an app-view hit with the lowercased name as the screen name.
	 */
	private void sendMsgToGoogleAnalytics(String msgName) {
		MyApplication analyticsApplication = (MyApplication) getApplication();
		tracker = analyticsApplication.getTracker(MyApplication.TrackerName.APP_TRACKER);

		tracker.setScreenName(msgName.toLowerCase());
		tracker.enableAdvertisingIdCollection(true);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
}
