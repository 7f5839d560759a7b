/*
 * Shows the chapter list of a guide epub for the current car and language, with a search filter
 * and a language switch that can download and unpack a missing language pack. onResume reads the
 * stored language and calls loadEpub, which parses the epub through EpubContent into list and
 * binds it to a HomePageAdapter; tapping a row opens ChapterContent at that entry's index. A
 * language with no local epub goes through a chain: LanguageDownloadTask picks contentUrl,
 * showDownloadAlert asks, startlangDownload checks the URL on a worker thread, downloadLang
 * fetches the zip with Ion, and extractLang unpacks it on another thread. The steps pass state
 * through the fields lang, contentUrl, contentPath, con and success. Worker threads hand their
 * results back to the UI thread through Handlers, and the stored language changes only after a
 * pack has unpacked.
 */
package q30.mobio.com.infinitydriverguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import q30.mobio.com.infinitydriverguide.adapter.HomePageAdapter;
import q30.mobio.com.infinitydriverguide.utility.Connectivity;
import q30.mobio.com.infinitydriverguide.utility.DetectConnection;
import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.utility.EpubContent.Epub;
import q30.mobio.com.infinitydriverguide.utility.Values;

/**
 * Acts as its own row-click, view-click and text-change listener: rows open chapters, the cross
 * icon clears the search box, and typing filters the adapter.
 */
public class Chapters extends Activity implements OnItemClickListener, OnClickListener, TextWatcher{

	/**
	 * Lowercase code of the language on screen, or the one being fetched. The download and extract
	 * steps read it after languageButtonEvent sets it. It is null until the first onResume.
	 */
	private String lang = null;
	private ListView chapters = null;
	private ImageButton infoBtn = null;
	private ImageButton langBtn = null;
	private ImageButton backBtn = null;
	/**
	 * Fetched in onResume; every other method that reads it assumes onResume has already run.
	 */
	private SharedPreferences m2_shared_pref = null;
	private Editor editor = null;
	private Configuration conf = null;
	private Resources resources = null;
	private Dialog custom = null;

    /**
     * Result of the last reachability check. The worker thread in startlangDownload writes it, and
     * the runnable it posts reads it on the UI thread.
     */
    public boolean con = false; 
    // Whether the last language pack unpacked; set by its thread.
    private boolean success = false;
    /**
     * Set in LanguageDownloadTask.onPostExecute; it stays empty when Values.type is neither 1 nor
     * 2.
     */
    public String contentUrl = "";
    /**
     * Fixed target for every pack download, so each download writes to the same lang.zip.
     */
    public String contentPath = "";
    
	private ProgressDialog progress = null;
	private int height,width;
	private int car = 0; 	
	
	private WebView webView = null ;
	
	private Tracker tracker;
	private int layout_height;	
	private Dialog dialog;
	private EditText edTxtSearch = null;
	private HomePageAdapter adapter;
	private ImageView imgViewCross = null;
	private int top;
	private boolean lang_check = false;  
	private String k;
	
	private ArrayList<String> names = new ArrayList<String>();
	/**
	 * Entries returned by parseXml and handed to the adapter. onItemClick reads each entry's index
	 * from it.
	 */
	private ArrayList<Epub> list = new ArrayList<Epub>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.contentbg);
		// Types 1 and 2 get the same background; any other type keeps the one the layout sets.
		if (Values.type == 1) {
			layout.setBackgroundResource(R.drawable.chapters_back);
		}
		if (Values.type == 2) {
			layout.setBackgroundResource(R.drawable.chapters_back);
		}
		
		chapters = (ListView)findViewById(android.R.id.list);
		infoBtn = (ImageButton)findViewById(R.id.info);
		langBtn = (ImageButton)findViewById(R.id.lang);
		backBtn = (ImageButton)findViewById(R.id.back);
		edTxtSearch = (EditText) findViewById(R.id.ed_txt_search);
		imgViewCross = (ImageView) findViewById(R.id.img_view_cross);
		// The adapter is still null here; onTextChanged checks for that until loadEpub creates it.
		edTxtSearch.addTextChangedListener(this);
		
		imgViewCross.setOnClickListener(this);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		// The list height is 75% of the screen. On a 1920 px tall display that is 1440, and the
		// top margin set below is 15%, which is 288.
		LinearLayout.LayoutParams llListView = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (height * 0.75));

		llListView.setMargins(15, 4, 0, 0);

		int top = (int) (height * 0.15);
		llListView.setMargins(0, top, 0, 0);
		LinearLayout.LayoutParams llBackButton = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llBackButton.setMargins(30, 0, 0, 0);
		LinearLayout.LayoutParams llLangButton = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llLangButton.setMargins(260, 0, 0, 0);
		LinearLayout.LayoutParams llInfoButton = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llInfoButton.setMargins(260, 0, 0, 0);
		// The cast needs the back button's drawable to be a BitmapDrawable. The bitmap's width and
		// height size the button margins below.
		Bitmap b = ((BitmapDrawable)backBtn.getDrawable()).getBitmap();
		int w = b.getWidth();
		int h = b.getHeight() ;
		
		top = (int) (height * 0.15);
		llListView.setMargins(0, top, 0, 0);

		layout_height = ((int) (height * 0.75));
		llListView.height = layout_height;
		
			int left_margin = (int)(width*0.0375);
			int distance_of_second_button = (width-(left_margin)*2-(w*2));
			// Centres the middle button between the back and info buttons: the width left after
			// both side margins and two button widths, halved, minus half a button. For 1080 px
			// and w = 100: left_margin = 40, so (1080 - 80 - 200) / 2 - 50 = 350.
			int distance_of_middle_button = (width-(left_margin)*2-(w*2))/2-(w/2);
			// Centres a button in a band 10% of the screen tall. The cast applies before the
			// halving: for 1920 px and h = 100, (int)(192.0 - 100) = 92, and 92 / 2 = 46. A bitmap
			// taller than the band gives a negative margin.
			int button_top_margin = (int)(0.1*height-h)/2;
			llBackButton.setMargins(left_margin, button_top_margin, 0, 0);
			llLangButton.setMargins(distance_of_middle_button, button_top_margin, 0, 0);
			llInfoButton.setMargins(distance_of_middle_button, button_top_margin, 0, 0);
			// The screen name is the car name plus a fixed suffix; sendMsgToGoogleAnalytics
			// lowercases it.
			sendMsgToGoogleAnalytics(Values.getCarName(Values.type) + "."
					+ "eqrg");
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, so analytics sees when this activity becomes
		// visible and when it stops.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m2_shared_pref = this.getSharedPreferences("m2_pref",
				Context.MODE_PRIVATE);
		// Reloads only when the stored language differs from the one already shown, so returning
		// from a chapter keeps the list and any search filter. lang starts null, so the first
		// resume always loads, including when nothing is stored yet. The preferences are fetched
		// here because every other method reads m2_shared_pref and expects it to be set.
		if(!m2_shared_pref.getString("m2_lang", "").toLowerCase().equalsIgnoreCase(lang))
		{
			lang = m2_shared_pref.getString("m2_lang", "").toLowerCase();
			try {
			loadEpub();
			} catch(Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// This method opens alert when LangBtn is clicked
	public void onLangClick(View v) {

		custom = new Dialog(this);
		custom.setContentView(R.layout.lang_alert);
		conf = getResources().getConfiguration();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (!m2_shared_pref.getString("m2_lang", "").equals("")) {
			if (m2_shared_pref.getString("m2_lang", "").contentEquals("ru")) {
				conf.locale = new Locale("ru");

			} else {
				conf.locale = new Locale(m2_shared_pref.getString("m2_lang", ""));
			}
		}

		

		resources = new Resources(getAssets(), metrics, conf);
		custom.setTitle(resources.getString(R.string.alert_title7));

		RadioButton buttonEng = (RadioButton) custom.findViewById(R.id.menu_en);
		RadioButton buttonArabic = (RadioButton)custom.findViewById(R.id.menu_ar);
		
		 // The field is reset to the stored language so the right button starts checked. Only "en"
		 // and "ar" have buttons here.
		 lang = m2_shared_pref.getString("m2_lang", "").toLowerCase();
		
		 if(lang.equals("en"))
			 buttonEng.setChecked(true);
		 else if(lang.equals("ar"))
			 buttonArabic.setChecked(true);
		 // The listeners are attached after setChecked, so pre-checking the saved language does
		 // not fire languageButtonEvent. Both listeners act only when a button becomes checked,
		 // not when it is cleared.
		 buttonEng.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					languageButtonEvent("en",isChecked);
			}
		});
		 buttonArabic.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked)
						languageButtonEvent("ar",isChecked);
				}
			});
		 
		try{
			custom.show();
		 }
		 catch (Exception e) {
			 e.printStackTrace();
		}
	}
	
    /**
     * Sets the field first because the download and extract steps read lang rather than a
     * parameter. If the epub for that language exists, it stores the code and reloads. Otherwise
     * it starts the download chain and leaves the stored preference unchanged until extraction
     * succeeds. For "ar" the file checked is MainFolderName + "/m2_epub/" + HomeEpubFile +
     * "_ar.epub".
     */
    private void languageButtonEvent(String lang2,Boolean isChecked) {
    	
    	{
    		lang = lang2;
    		EpubContent.MainFolderName = Values.path+"/"+Values.car_path;
    		String path = EpubContent.MainFolderName+"/m2_epub/"+EpubContent.HomeEpubFile+ "_" +lang+".epub";
    		 Log.e("Path is ", "_____________"+ path);
    		if(new File(path).exists())
    		{
    			if (custom != null) {
					custom.dismiss();
				}
    			editor = m2_shared_pref.edit();
				editor.putString("m2_lang", lang);
				editor.commit();
    			loadEpub();
    			
    			
    		}
    		else
    		{
    			// The empty string passes through doInBackground unchanged; onPostExecute does the
    			// work on the UI thread.
    			new LanguageDownloadTask(Chapters.this).execute("");
    		}
    	}
    }
    
    
	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the service or
	 * its network array is null.
	 */
	public boolean isConnectingToInternet(){
		ConnectivityManager connectivity = (ConnectivityManager)this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null) 
          {
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null) 
                  for (int i = 0; i < info.length; i++) 
                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
                      {
                          return true;
                      }

          }
          return false;
	}

	
	/**
	 * Dismisses custom, so it needs the dialog that onLangClick created.
	 */
	public void onradioButtonClicked(View v)
	{
		custom.dismiss();
		// Check which radio button was clicked
		switch (v.getId())
		{
			case R.id.menu_en:
			{	
				System.out.println("English");
			}
		}
	}


	// This method destroys the current activity to return to the activity from
	// which it started
	public void onButtonClick(View v) {
		finish();
	}


	// This method opens the info epub scrolled to the QR section
	public void onInfoClick(View v) {

			Intent intent = new Intent(this, ChapterContent.class);
			intent.putExtra("infoscrollto", ChapterContent.InfoScrollToQR);
			intent.putExtra("epubtype", EpubContent.InfoEpub);
			startActivity(intent);
		}
	
	/**
	 * Clearing the search box first fires onTextChanged, which resets the old adapter's filter and
	 * hides the cross before the list is replaced. The language is read again from preferences, so
	 * callers must commit m2_lang before calling. A missing epub shows showContentAlert, whose
	 * button finishes the activity.
	 */
	private void loadEpub() {
		edTxtSearch.setText("");
		EpubContent.MainFolderName = Values.path+"/"+Values.car_path;
		    

			lang = m2_shared_pref.getString("m2_lang", "").toLowerCase();

		String path = EpubContent.MainFolderName + "/m2_epub/"
					+ EpubContent.HomeEpubFile + "_" + lang + ".epub";
			String filename = EpubContent.HomeEpubFile;
			String directory = EpubContent.HomeEpubDir;
			if (Values.if_tyre) {
				path = EpubContent.MainFolderName + "/m2_epub/"
						+ EpubContent.TyreEpubFile + "_" + lang + ".epub";
				filename = EpubContent.TyreEpubFile;
				directory = EpubContent.TyreEpubDir;
			}

			// Only the existence check uses the language-specific path; EpubContent is given the
			// base file name and directory.
			if (new File(path).exists()) {
			System.out.println("PATH:" + path);
			EpubContent epubContent = EpubContent.getInstance(this, filename,
					directory);
			list = epubContent.parseXml();

			 // A new adapter is built on each load, and the row listener is registered again with
			 // it.
			 adapter = new HomePageAdapter(this, list);
			chapters.setAdapter(adapter);
			chapters.setOnItemClickListener(this);
		} else {
			showContentAlert();
		}

	}
	/**
	 * Maps the device's default language to one of nine codes (en, de, es, fr, it, nl, ru, sv, bg)
	 * and falls back to "en", so a device set to "pt" stores "en". It commits the code and keeps a
	 * Resources object for that locale in the field.
	 */
	public void checkLang()
	{
		System.out.println("LOCALE:::1"+getResources().getConfiguration().locale.getLanguage().toString());
		// setting application saved language
		Editor editor = m2_shared_pref.edit();
		conf = getResources().getConfiguration();
		
		if(Locale.getDefault().getLanguage().equals("en"))
		{
			System.out.println("LOCALE:::en");
			editor.putString("m2_lang", "en");
			conf.locale = new Locale("en");
		}
		else if(Locale.getDefault().getLanguage().equals("de"))
		{
			System.out.println("LOCALE:::de");
			editor.putString("m2_lang", "de");
			conf.locale = new Locale("de");
		}
		else if(Locale.getDefault().getLanguage().equals("es"))
		{
			System.out.println("LOCALE:::es");
			editor.putString("m2_lang", "es");
			conf.locale = new Locale("es");
		}
		else if(Locale.getDefault().getLanguage().equals("fr"))
		{
			System.out.println("LOCALE:::fr");
			editor.putString("m2_lang", "fr");
			conf.locale = new Locale("fr");
		}
		else if(Locale.getDefault().getLanguage().equals("it"))
		{
			System.out.println("LOCALE:::it");
			editor.putString("m2_lang", "it");
			conf.locale = new Locale("it");
		}
		else if(Locale.getDefault().getLanguage().equals("nl"))
		{
			System.out.println("LOCALE:::nl");
			editor.putString("m2_lang", "nl");
			conf.locale = new Locale("nl");
		}
		else if(Locale.getDefault().getLanguage().equals("ru"))
		{
			System.out.println("LOCALE:::ru");
			editor.putString("m2_lang", "ru");
			conf.locale = new Locale("ru");
		}
		else if(Locale.getDefault().getLanguage().equals("sv"))
		{
			System.out.println("LOCALE:::sv");
			editor.putString("m2_lang", "sv");
			conf.locale = new Locale("sv");
		}
		else if(Locale.getDefault().getLanguage().equals("bg"))
		{
			System.out.println("LOCALE:::bg");
			editor.putString("m2_lang", "bg");
			conf.locale = new Locale("bg");
		}
		else
		{
			System.out.println("LOCALE:::en");
			editor.putString("m2_lang", "en");
			conf.locale = new Locale("en");
		}
		
    	editor.commit();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	resources = new Resources(getAssets(), metrics, conf);	
		System.out.println("LOCALE:::2"+m2_shared_pref.getString("m2_lang", ""));
	}
	/**
	 * Used when the epub is missing, the pack URL is unreachable, the download returns no file, or
	 * extraction fails. Its only button finishes the activity.
	 */
	public void showContentAlert()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
			// set title
 
			alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title9));
 
			// set message
			alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg36))
				.setPositiveButton(getResources().getString(R.string.alert_msg11),new DialogInterface.OnClickListener() 
				{
							public void onClick(DialogInterface dialog,int id) 
							{
									finish();
							}
							
				});
	
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
 
				// show it
				alertDialog.show();
	}

	/**
	 * The row position selects an entry from list, and ChapterContent gets the epub type and that
	 * entry's own index.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id) {
		
		
		Intent in = new Intent(this, ChapterContent.class);

		if(Values.if_tyre){
			// In the tyre guide, entries 2 and 6 open a notice dialog instead of a chapter. They
			// are told by the entry's own index, as the page is, since a search filters the rows.
			int index = list.get(position).index;
			if(index == 2 || index == 6)
				{
				// Records which notice was opened before the dialog shows.
				Values.gif_index = index;
				showSliderDialog(index);
				}
			else{	 
				in.putExtra("epubtype", EpubContent.TyreEpub);
				in.putExtra("index", list.get(position).index);
				startActivity(in);
				}
		}else{
		in.putExtra("epubtype", EpubContent.HomeEpub);
		in.putExtra("index", list.get(position).index);
		startActivity(in);
			}
		}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.activity_menu, menu);		
		return false;
	}

    /**
     * Maps each menu item to a language code; the menu_rs item stores "ru". Any other item id
     * stores nothing, but the commit and reload below still run.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
    	Editor editor = m2_shared_pref.edit();
        if(item.getItemId()== R.id.menu_en)					
		{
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

			editor.putString("m2_lang", "ru");

		}
		else if (item.getItemId() == R.id.menu_bg) {

			editor.putString("m2_lang", "bg");
		} else if (item.getItemId() == R.id.menu_cs) {

			editor.putString("m2_lang", "cs");
		} else if (item.getItemId() == R.id.menu_hu) {

			editor.putString("m2_lang", "hu");
		} else if (item.getItemId() == R.id.menu_pl) {

			editor.putString("m2_lang", "pl");
		}
	
		 
		  
		 editor.commit();
		 // Reloads with the new code, since loadEpub reads it back from preferences.
		 loadEpub();
		Log.i("le","tt");
		 chapters.invalidate();
		 chapters.invalidateViews();
	    return super.onOptionsItemSelected(item);
	}   
    
    public void updateChapterView(){
    	
    	loadEpub();
    	
		 chapters.invalidate();
		 chapters.invalidateViews();
    }	
 
    
    /**
     * Its background step only returns its argument. It is used to close the language dialog first
     * and then choose the pack URL on the UI thread.
     */
    class LanguageDownloadTask extends AsyncTask<String, String, String> {
    	Context context;
    	File zipFile;
    	File extractDir;
    	File tempFile;
    	File file;
    	public LanguageDownloadTask(Activity context)
    	{
    		this.context = context;
    		
    	}
		/**
		 * Closes the language dialog before the task runs
		 * */
    
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (custom != null) {
				custom.dismiss();
			}
		}

		@Override
		protected String doInBackground(String... f_url) {
			
			return f_url[0];
		}

		/**
		 * Picks the download url for the selected language and asks the user to download it
		 * **/
		@Override
		protected void onPostExecute(String lang1) {
			System.out.println("LANG:::"+lang);
			System.out.println("LANG:::"+Values.type);
			if(DetectConnection.checkInternetConnection(Chapters.this))
			{
				
				if(lang.contentEquals("en"))
				{
					if(Values.type==1)
					{
						contentUrl = Values.q30_en;		
					}
					else if(Values.type==2)
					{
						contentUrl = Values.qx30_en;		
					}
					else
					{
						contentUrl = "";
					}
				}
				else if(lang.contentEquals("ar"))
				{
					if(Values.type==1)
					{
						contentUrl = Values.q30_ar;		
					}
					else if(Values.type==2)
					{
						contentUrl = Values.qx30_ar;		
					}
					else
					{
						contentUrl = "";
					}
				}
				else
				{
					if(Values.type==1)
					{
						contentUrl = Values.q30_en;		
					}
					else if(Values.type==2)
					{
						contentUrl = Values.qx30_en;		
					}
					else
					{
						contentUrl = "";
					}
				}
				System.out.println("LANG:::URL"+contentUrl);
				
				// Uses the MainFolderName that languageButtonEvent set just before starting this
				// task.
				contentPath = EpubContent.MainFolderName+"/m2_epub/lang.zip";
				
				showDownloadAlert();
			}
			else
			{
				// Without a connection the user only gets an informational alert, and no download
				// starts.
				showInternetAlert();
			}
		}

	}
    /**
     * Confirm downloads at once on a fast connection and otherwise asks again through
     * showConnectionTypeAlert. Cancel does nothing.
     */
    public void showDownloadAlert()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
			// set title
 
			alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title10));
 
			// set message
			alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg13))
				.setPositiveButton(getResources().getString(R.string.alert_msg14),new DialogInterface.OnClickListener() 
				{
							public void onClick(DialogInterface dialog,int id) 
							{
								if(Connectivity.isConnectedFast(Chapters.this))
								{
									startlangDownload();
								}
								else
								{
									showConnectionTypeAlert();
								}
							}
							
				});
				alertDialogBuilder
				.setNegativeButton(getResources().getString(R.string.alert_msg34),new DialogInterface.OnClickListener() 
				{
							public void onClick(DialogInterface dialog,int id) 
							{	
								
							}
							
				});
	
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
 
				// show it
				alertDialog.show();
	}
    public void showInternetAlert()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
			// set title
 
			alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title9));
 
			// set message
			alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg23))
				.setPositiveButton(getResources().getString(R.string.alert_msg11),new DialogInterface.OnClickListener() 
				{
							public void onClick(DialogInterface dialog,int id) 
							{
	
								
							}
							
				});
	
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
 
				// show it
				alertDialog.show();
	}
    /**
     * Here the positive button does nothing, and the negative button, carrying the same label as
     * the download button in showDownloadAlert, starts the download.
     */
    public void showConnectionTypeAlert()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
			// set title
 
			alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title10));
 
			// set message
			alertDialogBuilder
				.setMessage(getResources().getString(R.string.alert_msg35))
				.setPositiveButton(getResources().getString(R.string.alert_msg16),new DialogInterface.OnClickListener() 
				{
							public void onClick(DialogInterface dialog,int id) 
							{
								
							}
							
				});
			alertDialogBuilder
			.setNegativeButton(getResources().getString(R.string.alert_msg14),new DialogInterface.OnClickListener() 
			{
						public void onClick(DialogInterface dialog,int id) 
						{
							startlangDownload();
						}
						
			});	
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
 
				// show it
				alertDialog.show();
	}
    /**
     * Requires an active connection and an HTTP 200 within the 30 second connect and read timeouts. A
     * malformed URL, an empty string included, or any IO failure yields false. This blocks on the
     * network, so call it off the UI thread.
     */
    public static boolean isURLReachable(Context context,String destination_url) {
        // First, check network connectivity
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; that case returns false
        // without opening a connection.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            HttpURLConnection urlc = null;
            try {
                URL url = new URL(destination_url);
                urlc = (HttpURLConnection)url.openConnection();
                urlc.setConnectTimeout(30000);
                urlc.setReadTimeout(30000);
                urlc.connect();
                // Only status 200 counts; any other status, such as 404 or 500, falls through to
                // false.
                if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Log.wtf("Connection", "Success !");
                    return true;
                }
            } catch (MalformedURLException ex) {

            } catch (IOException ex) {

            } finally {
                // Runs on every path, including the early return, so the connection is always
                // released.
                if (urlc != null) {
                    urlc.disconnect();
                }
            }

        }
        return false;
    }
    /**
	 * Extracts the downloaded language zip in the background, then saves the language and reloads the content
	 * */
	public void extractLang(final File f)
	{
	
		final ProgressDialog progressDialog = new ProgressDialog(this);		
		progressDialog.setTitle(getResources().getString(R.string.alert_title8));
		progressDialog.setMessage(getResources().getString(R.string.alert_msg5));
		progressDialog.show();	
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		final Handler mHandler = new Handler();
	
		 final Runnable mUpdateResults = new Runnable() {
			  public void run() {			
				// close the progress dialog
				  
				progressDialog.dismiss();	
				// A pack that did not unpack leaves the stored language as it was.
				if(!success)
				{
					showContentAlert();
					return;
				}
				System.out.println("Setting language");
			
				// Builds a Resources object for the new locale. The language is committed before
				// loadEpub because loadEpub reads it back from preferences.
				conf = getResources().getConfiguration();
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				if(!lang.equals(""))
				{
					if(lang.contentEquals("ru"))
					{
						conf.locale = new Locale("ru"); 
					}
					else
					{
						conf.locale = new Locale(lang);
					}
				}
				
				resources = new Resources(getAssets(), metrics, conf);
		        
				Editor ef = Chapters.this.m2_shared_pref.edit();
		        ef.putString("m2_lang",lang);

		        ef.commit();
				System.out.println("Unzip Lang Update"+lang);
				loadEpub();
			  
			  }
		 };
		 
		 Thread thread = new Thread() {
			
			  public void run() {

					String source = f.getAbsolutePath();
					String destination = Values.path+"/"+Values.car_path+ "/m2_epub";
					
					try {
						// Checks every entry before anything is written, so one entry outside the
						// destination aborts the whole extraction with nothing extracted.
						ZipFile zipFile = new ZipFile(source);
						File destDir = new File(destination);
						for (Object header : zipFile.getFileHeaders()) {
							String entryName = ((FileHeader) header).getFileName();
							if (!isInsideDirectory(destDir, entryName)) {
								throw new ZipException("Entry outside destination: " + entryName);
							}
						}
						zipFile.extractAll(destination);		
						// The zip is deleted only after a full extraction; on failure lang.zip
						// stays on disk.
						f.delete();
						System.out.println("Unzip Done"+lang);
						// Written on the worker thread before the runnable is posted, and read by
						// that runnable on the UI thread.
						success = true;
					} catch (ZipException e) {
						e.printStackTrace();
						success = false;
					} catch (IOException e) {
						e.printStackTrace();
						success = false;
					}	
					
							
				// Posted even when extraction failed, so the dialog always closes; a failure then
				// shows the content alert instead of storing the language.
				mHandler.post(mUpdateResults);
			  }		 
		 };
		 thread.start();	
	}

	/**
	 * Canonical paths resolve ".." and symlinks. With base /a/m2_epub, the entry "../x.epub"
	 * resolves to /a/x.epub and is rejected. The separator suffix stops a sibling such as
	 * /a/m2_epub2 from passing the prefix test.
	 */
	private static boolean isInsideDirectory(File dir, String entryName) throws IOException {
		String base = dir.getCanonicalPath();
		String target = new File(dir, entryName).getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}
   
    // This method is used to validate content url
    public void startlangDownload()
    {
    	
    	final Handler mHandler = new Handler();

		final Runnable mUpdateResults = new Runnable() 
		{
			public void run() 
			{
				if(con)
				{
					System.out.println("Server:::Yes"+contentUrl);
					downloadLang(contentUrl,contentPath);
				}
				else
				{
					showContentAlert();
				}
				
			}
		};

		Thread thread = new Thread() 
		{
			public void run() 
			{
				if( isURLReachable(Chapters.this,contentUrl) )
				{
					con = true;
				}
				else
				{
					con = false;
				}
				mHandler.post(mUpdateResults);
			}
		};
		 thread.start();
    }
    /**
     * Downloads src into dest with Ion behind a progress dialog the user cannot cancel. On
     * completion, a null file shows the content alert and a file starts extractLang. Any exception
     * is only printed, and the decision rests on the file alone.
     */
    public void downloadLang(String src,String dest)
	{
		final ProgressDialog progressDialog = new ProgressDialog(this);		
		progressDialog.setTitle(getResources().getString(R.string.alert_title11));
		progressDialog.setMessage(getResources().getString(R.string.alert_msg24));
		progressDialog.show();	
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		System.out.println(src);
		Ion.with(this) 
		.load(src)
		.progressHandler(new ProgressCallback() {
	        @Override
	        public void onProgress(long downloaded, long total) {
				
				// A total of 0 gives no percentage (0 / 0), so the message stays as it is.
				if(total == 0)
				{
					return;
				}
				// Converts the byte counts to float through their decimal text. Precision lost on
				// very large counts only affects the shown percentage.
				float d = Float.parseFloat(downloaded+"");
				float t = Float.parseFloat(total+"");
				
				// Percent of bytes received. For 512 of 2048 this gives 25.0.
				float p = (d/t)*(100);
				
				// For 1 of 3 bytes, p is about 33.333332 and the message shows 33.33%.
				progressDialog.setMessage(getResources().getString(R.string.alert_msg25)+" "+round(p, 2)+"%");
	        }
	    })
		
		
		.write(new File(dest))
		.setCallback(new FutureCallback<File>() {
				
				@Override
				public void onCompleted(Exception e, File file) {
					System.out.println("Download Done");
					 if(e!=null)
					 {
						 e.printStackTrace();
					 }
					 if(file==null)
					 {
						 System.out.println("DoneError");
						 showContentAlert();
					 }
					 else
					 {
						 System.out.println(lang + " Done" + file.getAbsolutePath());
					 	 extractLang(file);
					 }
					// extractLang shows its own dialog before this one is dismissed.
					progressDialog.dismiss();
					
				
				}
			});
	}

	    // method for two decimal place
		public static float round(float d, int decimalPlace) {
		    // Rounds from the float's shortest decimal text rather than its binary value, so
		    // 2.675f becomes "2.675" and then 2.68 with HALF_UP.
		    return new BigDecimal(Float.toString(d)).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP).floatValue();
		}
		/**
		 * Shows the notice for tyre entry 2 or 6. Both buttons only dismiss it, so nothing else
		 * happens after the notice. The dialog is kept in a field so the click listeners can reach
		 * it.
		 */
		private void showSliderDialog(int index)
		{
			conf = getResources().getConfiguration();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if (!m2_shared_pref.getString("m2_lang", "").equals("")) {
				if (m2_shared_pref.getString("m2_lang", "").contentEquals("ru")) {
					conf.locale = new Locale("ru");

				} else {
					conf.locale = new Locale(m2_shared_pref.getString("m2_lang", ""));
				}
			}
			

			resources = new Resources(getAssets(), metrics, conf);
			dialog = new Dialog(Chapters.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.eol_dialog);
			TextView tv = (TextView)dialog.findViewById(R.id.textView1);
			
			// Entry 2 shows alert_msg42 and entry 6 shows alert_msg39; any other index keeps the
			// layout's own text.
			if(index ==2)
				tv.setText(R.string.alert_msg42);
			else if(index ==6)
				tv.setText(R.string.alert_msg39);
			
			Button dialogButton = (Button) dialog.findViewById(R.id.button1);
			dialogButton.setText(R.string.alert_msg40);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					return;
				}
			});
			Button dialogButton2 = (Button) dialog.findViewById(R.id.button2);
			dialogButton2.setText(R.string.alert_msg41);
			dialogButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					return;
				}
			});
			dialog.show();
		}
		/**
		 * The application object must be a MyApplication, or the cast fails. The name is
		 * lowercased, advertising-id collection is turned on, and one app-view hit is sent.
		 */
		private void sendMsgToGoogleAnalytics(String msgName) {
			tracker = ((MyApplication) getApplication())
					.getTracker(MyApplication.TrackerName.APP_TRACKER);

			tracker.setScreenName(msgName.toLowerCase());
			tracker.enableAdvertisingIdCollection(true);
			tracker.send(new HitBuilders.AppViewBuilder().build());

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}



		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.img_view_cross:
				// Setting empty text fires onTextChanged, which hides the cross and clears the
				// filter.
				edTxtSearch.setText("");
				break;
			}

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The cross shows for any non-empty text, even spaces only. The filter gets the
			// trimmed text, so "  oil " filters as "oil" and whitespace-only text filters with "".
			if (s.length() > 0) {
				if (imgViewCross.getVisibility() != View.VISIBLE)
					imgViewCross.setVisibility(View.VISIBLE);
			} else {
				imgViewCross.setVisibility(View.INVISIBLE);
			}
				if (adapter != null)
					adapter.filter(s.toString().trim());

			
		}
}
