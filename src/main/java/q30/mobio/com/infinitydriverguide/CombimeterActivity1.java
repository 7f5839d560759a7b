/*
 * Shows a vehicle's combimeter warning lamps as items on a rotating CircleLayout, each loaded by
 * file path from the car's drawables folder. Selecting or clicking an item shows its full image,
 * and sliding up the hidden panel opens the matching page of the combi epub in a WebView. The
 * language dialog checks for the chosen language's epub files. If they are missing, it checks that
 * the download URL is reachable, downloads a zip, extracts it and reruns the check. Worker threads
 * hand results to the UI thread through a Handler and the shared fields con and success; the field
 * id links the selected item to the page index.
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
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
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
import java.util.List;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.io.FileUtils;

import q30.mobio.com.infinitydriverguide.circleview.CircleImageView;
import q30.mobio.com.infinitydriverguide.circleview.CircleLayout;
import q30.mobio.com.infinitydriverguide.utility.Connectivity;
import q30.mobio.com.infinitydriverguide.utility.DetectConnection;
import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.utility.Values;

public class CombimeterActivity1 extends Activity implements View.OnClickListener,
		CircleLayout.OnItemSelectedListener, CircleLayout.OnItemClickListener,
		CircleLayout.OnRotationFinishedListener, CircleLayout.OnCenterClickListener {
	/**
	 * Built once, when the instance is created, from the static Values paths. Every lamp image is
	 * read from this folder as "<name>.png", so the images are files on storage rather than app
	 * resources.
	 */
	String drawable_folder = Values.path + Values.car_path+"/drawables";

	private LinearLayout mainLayout;

	private PopupWindow popupWindow;

	protected ImageView selectedImageView;

	protected CircleLayout circleLayout;
	/**
	 * The sliding panel that holds the WebView; its visibility decides what slideUpDown and
	 * onBackPressed do.
	 */
	private View hiddenPanel;
	private ImageButton backBtn;
	private ImageButton infoBtn;
	private int width;
	private int height;
	private int top;
	private int layout_height;
	private LinearLayout mainLinearLayout;
	private ScrollView sc;
	private WebView webview;
	/**
	 * The language dialog built in onLangClick; LanguageUpdateTask.onPreExecute dismisses
	 * whichever dialog this field last held.
	 */
	private Dialog custom;
	/**
	 * Holds the saved language under the key "m2_lang". An empty value means no language has been
	 * chosen yet.
	 */
	private SharedPreferences m2_shared_pref	;
	private SharedPreferences.Editor editor;
	/**
	 * Filled by loadXML from the parsed combi epub; index selects one entry from it.
	 */
	private ArrayList<EpubContent.Epub> epubs = null;
	private String pageUrl = "";
	public String lang2 = "";
	/**
	 * Set to EpubContent.CombiEpub in onCreate, which is the only branch loadXML handles.
	 */
	private int epubType;
	/**
	 * Zero-based position in epubs, derived in loadWebView as id - 1, because item ids start at 1.
	 */
	private int index;
	/**
	 * Set by languageButtonEvent. onPostExecute saves the language only when it is true; a rerun
	 * started by extractFile reuses the value left by the last radio click.
	 */
	public Boolean isChecked;
	/* Internet Check */
	public boolean con;
	/**
	 * Download source chosen in LanguageUpdateTask.onPostExecute. It is read by initDownload for
	 * the reachability check and by the download itself.
	 */
	public String contentUrl = "";
	public String contentPath = "";
	/**
	 * Written by the extraction thread and read on the UI thread after the Handler post; it is
	 * reset to false once it has been acted on.
	 */
	private boolean success=false;
	private GoogleApiClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combimeter_colors);

		RelativeLayout layout=(RelativeLayout)findViewById(R.id.combibg);
		m2_shared_pref = getSharedPreferences("m2_pref", Context.MODE_PRIVATE);
		backBtn = (ImageButton) findViewById(R.id.back);
		infoBtn = (ImageButton) findViewById(R.id.info);

		webview = (WebView) findViewById(R.id.web);
		// Only the combi epub is used on this screen, which fixes the branch loadXML takes.
		epubType	= EpubContent.CombiEpub;
		// The language check reads this folder too, before any page has been shown.
		EpubContent.MainFolderName = Values.path+"/"+Values.car_path;


		/* For Panel */	
		hiddenPanel = findViewById(R.id.hidden_panel);


		/* For Panel */	
		popupWindow = new PopupWindow(this);
		mainLayout = new LinearLayout(this);

		// This activity receives all four CircleLayout callbacks: selection, click, end of
		// rotation and centre click.
		circleLayout = (CircleLayout) findViewById(R.id.circle_layout);
		circleLayout.setOnItemSelectedListener(this);
		circleLayout.setOnItemClickListener(this);
		circleLayout.setOnRotationFinishedListener(this);
		circleLayout.setOnCenterClickListener(this);

		selectedImageView = (ImageView) findViewById(R.id.selected_imageView);
		String name = "";
		View view = circleLayout.getSelectedItem();
		if (view instanceof CircleImageView) {
			name = ((CircleImageView) view).getName();

		}

		mainLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL); 
		mainLinearLayout.setLayoutParams(llp);

		// loadViews casts backBtn's drawable to BitmapDrawable, so backBtn must be found first and
		// must hold a bitmap image.
		loadViews();

		// The circle is filled in the order red, yellow, green, blue, giving 20 items for the
		// numbers 1 to 19. Number 6 is in both the red and the yellow sets, so two items share id
		// 6 and both open page index 5.
		loadCombiRedButtons();
		loadCombiYellowButtons();
		loadCombiGreenButtons();
		loadCombiBlueButtons();

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
	}

	/**
	 * Reads the screen size into width and height and works out margins for the back and info
	 * buttons. Worked example for a 1080 x 1920 screen with a 100 x 100 button bitmap: left_margin
	 * = 40, distance_of_second_button = 1080 - 80 - 200 = 800, centerMargin = 400 and
	 * distance_of_middle_button = 350.
	 */
	private void loadViews() {
		sc = (ScrollView) findViewById(R.id.scrollview);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		// This throws a ClassCastException if the back button's drawable is not a BitmapDrawable;
		// the bitmap's width and height drive the margin maths below.
		Bitmap b = ((BitmapDrawable) backBtn.getDrawable()).getBitmap();
		int w = b.getWidth();
		int h = b.getHeight();
		LinearLayout.LayoutParams llpsc = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int)(height*.78));

		LayoutParams llBackButton = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams llInfoButton = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llInfoButton.setMargins(570, 4, 0, 0);

		llBackButton.setMargins(30, 4, 0, 0);
		top = (int)(.15*height);
		layout_height = (int)(height*0.3828);
		llpsc.setMargins(0, top, 0, 0);

		System.out.println("layout: "+width+":"+height+":"+getResources().getDisplayMetrics().densityDpi);
		top = (int)(.15*height);
		llpsc.setMargins(0, top, 0, 0);
		// The later assignments win, so layout_height ends as 75% of the screen height, for
		// example 1440 on a 1920-pixel screen.
		layout_height = (int)(height*.75);
		llpsc.height = layout_height;

		int left_margin = (int)(width * 0.0375);
		int button_width = w;
		int distance_of_second_button = width - left_margin*2 - button_width*2;
		int centerMargin = (width - left_margin*2 - button_width*2)/2 ;
		int centerOffsetBack = button_width/2 ;
		// margin to set a middle button at the centre.
		int distance_of_middle_button = centerMargin - centerOffsetBack;
		// The int cast applies before the division by 2: with height 1920 and h 100, (int)(192.0 -
		// 100) / 2 = 46.
		int button_top_margin = (int)(.10*height - h)/2;
		llBackButton.setMargins(left_margin, button_top_margin, 0, 0);

		llInfoButton.setMargins(distance_of_second_button, button_top_margin, 0, 0);

	}

	/**
	 * Adds the red lamps to the circle. counter runs from 1 to 132 (it equals j + 1), and only the
	 * numbers listed below become items.
	 */
	private void loadCombiRedButtons() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		int counter = 0;
		int column = 0;

		for (int j = 0; j<132; j++) {
			counter++;

			// Only these six numbers have red images; each one must exist as combimeter_N_r.png in
			// drawable_folder.
			if(counter==2 || counter==5 || counter==6 ||counter==7 ||counter==8 || counter==9 ){
				column++;

				// createFromPath returns null for a missing or unreadable file, and the getBitmap
				// call below then throws, ending onCreate.
				Drawable d = Drawable.createFromPath(drawable_folder+"/combimeter_"+counter+"_r.png");

				// Scaling below gives a width of width/20 and a height of 0.8 times that; on a
				// 1080-pixel-wide screen each icon is 54 x 43.
				Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

				// Scale it to a twentieth of the screen width
				Drawable dr = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, width/20, (int)((width/20)*.8), true));

				CircleImageView newMenu = new CircleImageView(CombimeterActivity1.this);
				// The circle resource is replaced at once by the scaled lamp image set on the next
				// line.
				newMenu.setImageResource(R.drawable.circle);

				newMenu.setImageDrawable(dr);
				// The name is the image file name without ".png"; onItemClick and onItemSelected
				// rebuild the full image path from it. The id becomes the page number used by
				// loadWebView.
				newMenu.setName("combimeter_"+counter+"_r");
				newMenu.setTag(counter);
				newMenu.setId(counter);

				circleLayout.addView(newMenu);

			}
		}
		LinearLayout linearLayout1 = new LinearLayout(this);
		linearLayout1.setBackgroundColor(Color.RED);
	}

	/**
	 * Same as the red loader, but for nine yellow numbers and the "_y" file suffix.
	 */
	private void loadCombiYellowButtons() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		int counter = 0;
		int column = 0;

		for (int j = 0; j<132; j++) {
			counter++;

			// Number 6 also appears in the red set, so this adds a second item with id 6.
			if(counter==1 || counter==3 || counter==4 ||counter==6 ||counter==10 || counter==13|| counter==15|| counter==17|| counter==19){
				column++;
				Drawable d = Drawable.createFromPath(drawable_folder+"/combimeter_"+counter+"_y.png");


				Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

				// Scale it to a twentieth of the screen width
				Drawable dr = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, width/20, (int)((width/20)*.8), true));

				CircleImageView newMenu = new CircleImageView(CombimeterActivity1.this);
				newMenu.setImageResource(R.drawable.circle);

				newMenu.setImageDrawable(dr);
				newMenu.setName("combimeter_"+counter+"_y");
				newMenu.setTag(counter);
				newMenu.setId(counter);

				circleLayout.addView(newMenu);

			}
		}


		LinearLayout linearLayout1 = new LinearLayout(this);
		linearLayout1.setBackgroundColor(Color.YELLOW);
	}

	/**
	 * Same as the red loader, for the four green numbers and the "_grn" suffix.
	 */
	private void loadCombiGreenButtons() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		int counter = 0;
		int column = 0;

		for (int j = 0; j<132; j++) {
			counter++;

			if(counter==11 || counter==12 || counter==14 || counter==18 ){
				column++;
				Drawable d = Drawable.createFromPath(drawable_folder+"/combimeter_"+counter+"_grn.png");

				Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

				// Scale it to a twentieth of the screen width
				Drawable dr = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, width/20, (int)((width/20)*.8), true));

				CircleImageView newMenu = new CircleImageView(CombimeterActivity1.this);
				newMenu.setImageResource(R.drawable.circle);

				newMenu.setImageDrawable(dr);
				newMenu.setName("combimeter_"+counter+"_grn");
				newMenu.setTag(counter);
				newMenu.setId(counter);

				circleLayout.addView(newMenu);

			}
		}


		LinearLayout linearLayout1 = new LinearLayout(this);
		linearLayout1.setBackgroundColor(Color.GREEN);
	}
	/**
	 * Same as the red loader, for the single blue number 16 and the "_b" suffix.
	 */
	private void loadCombiBlueButtons() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		int counter = 0;
		int column = 0;

		for (int j = 0; j<132; j++) {
			counter++;

			if(counter==16 ){
				column++;
				Drawable d = Drawable.createFromPath(drawable_folder+"/combimeter_"+counter+"_b.png");

				Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

				// Scale it to a twentieth of the screen width
				Drawable dr = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, width/20, (int)((width/20)*.8), true));

				CircleImageView newMenu = new CircleImageView(CombimeterActivity1.this);
				newMenu.setImageResource(R.drawable.circle);

				newMenu.setImageDrawable(dr);
				newMenu.setName("combimeter_"+counter+"_b");
				newMenu.setTag(counter);
				newMenu.setId(counter);

				circleLayout.addView(newMenu);

			}
		}


		LinearLayout linearLayout1 = new LinearLayout(this);
		linearLayout1.setBackgroundColor(Color.BLUE);
	}
	/**
	 * Builds a grid of ImageButtons, three per row, from images combimeter_N_g.png for counters of
	 * 21 and above. Each button's tag is its counter, which onClick turns into a page index.
	 */
	private void loadCombiGrayButtons() {

		LinearLayout linearLayout = new LinearLayout(this);

		LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(llp);

		LinearLayout linearLayoutHorizontal = null;
		int counter = 0;
		int column = 0;
		int max_column = 3;
		int space = 0;
		
		for (int j = 0; j<132; j++) {
			counter++;

			// Numbers below 21 are the coloured lamps on the circle; only higher numbers belong to
			// this grid.
			if(counter>=21 ){
				column++;

				if (column == 1) {
					linearLayoutHorizontal = new LinearLayout(this);
					linearLayoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
					linearLayoutHorizontal.setLayoutParams(llp);
				}
				final ImageButton button = new ImageButton(this);
				LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				Drawable d = Drawable.createFromPath(drawable_folder+"/combimeter_"+counter+"_g.png");
				
				button.setBackgroundDrawable(d);
				// For a 1080-pixel-wide screen each button is 302 wide and 197 tall (302 x 0.6533,
				// truncated). The spacing is then (1080 - 906) / 6 = 29 pixels on every side.
				llp2.width = (int)(width * 0.28);
				llp2.height = (int)(llp2.width * 0.6533333333333333);
				// width - llp2.width*max_column give the leftover width. Now divide by 
				// (number_of_columns * 2) to get the left margin.
				space = (width - llp2.width*max_column)/6;
				// The same margin on all four sides leaves two margins between neighbouring
				// buttons and one at each screen edge.
				llp2.setMargins(space, space, space, space);

				button.setLayoutParams(llp2);
				button.setTag(counter);
				button.setOnClickListener(this);
				linearLayoutHorizontal.addView(button);

				// A row is attached to the grid each time its third column is filled, and the
				// column count starts again at 0.
				if (column == max_column || counter == 135) {
					column = 0;
					linearLayout.addView(linearLayoutHorizontal);
				}


			}
		}


		LinearLayout linearLayout1 = new LinearLayout(this);
		linearLayout1.setBackgroundColor(Color.GRAY);
		LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 20);
		llp2.setMargins(space, 0, space, 0);
		linearLayout.setOrientation(LinearLayout.VERTICAL); 
		linearLayout1.setLayoutParams(llp2);

		mainLinearLayout.addView(linearLayout);
	}

	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Back closes the info panel first if it is open; only a second back press finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if(hiddenPanel.getVisibility() == View.VISIBLE){
			Log.e("View is down", "______");
			Animation bottomDown = AnimationUtils.loadAnimation(this,
					R.anim.bottom_down);
			hiddenPanel.startAnimation(bottomDown);	
			hiddenPanel.setVisibility(View.GONE);
		}else{
			finish();
		}

	}

	public void onButtonClick(View v) {
		finish();
	}

	// Opens the gray combimeter search screen.
	public void onGrayCombimeterLoad(View v) {
		startActivity(new Intent(this, CombimeterActivityGraySearch.class));
	}

	public void onInfoClick(View v) {
		Intent intent = new Intent(this, ChapterContent.class);
		intent.putExtra("epubtype", EpubContent.InfoEpub);
		intent.putExtra("infoscrollto", ChapterContent.InfoScrollToWL); 
		startActivity(intent);
	}

	/**
	 * Handles the gray grid buttons and opens ChapterContent on the combi epub.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ChapterContent.class);
		intent.putExtra("epubtype", EpubContent.CombiEpub);
		System.out.println(v.getTag().toString());
		// Tags are 1-based counters while the epub list is 0-based; for example, the button tagged
		// 21 opens index 20.
		intent.putExtra("index", Integer.parseInt(v.getTag().toString())-1);
		startActivity(intent);
	}

	/**
	 * Id of the last selected circle item, written by onItemSelected and read by loadWebView. It
	 * keeps Java's default of 0 until a selection happens.
	 */
	int id;

	/**
	 * Shows the popup anchored to mainLayout, then moves and resizes it to 300 x 80 at (50, 50).
	 */
	@Override
	public void onCenterClick() {
		popupWindow.showAtLocation(mainLayout, Gravity.NO_GRAVITY | Gravity.BOTTOM, 10, 10);
		popupWindow.update(50, 50, 300, 80);


	}

	/**
	 * Shows the full-size image for the clicked item. A view that is not a CircleImageView leaves
	 * name null, so the path ends in "/null.png".
	 */
	@Override
	public void onItemClick(View view) {
		String name = null;
		if (view instanceof CircleImageView) {
			name = ((CircleImageView) view).getName();
		}
		Drawable d = Drawable.createFromPath(drawable_folder+"/"+name+".png");
		
		Log.e("Drawable path","" + d);
		selectedImageView.setBackgroundDrawable(d);

		getResources().getString(R.string.start_app, name);
	}

	/**
	 * Like onItemClick, but it also records the item's id so the next panel opening shows that
	 * item's page.
	 */
	@Override
	public void onItemSelected(View view) {
		String name = null;
		if (view instanceof CircleImageView) {
			name = ((CircleImageView) view).getName();
			id = ((CircleImageView) view).getId();
		}
		Drawable d = Drawable.createFromPath(drawable_folder+"/"+name+".png");
		
		Log.e("Drawable path","" + d);
		selectedImageView.setBackgroundDrawable(d);
	}

	/**
	 * Spins the item that finished rotating one full turn about its own centre in 250 ms.
	 */
	@Override
	public void onRotationFinished(View view) {
		Animation rotate = new RotateAnimation(0, 360,
				view.getWidth() / 2, view.getHeight() / 2);
		rotate.setDuration(250);
		view.startAnimation(rotate);
	}

	/**
	 * Toggles the info panel. Each time it opens, the page for the current selection is loaded
	 * again.
	 */
	public void slideUpDown(View view) {
		if(!isPanelShown()){
			Animation bottomUp = AnimationUtils.loadAnimation(this,
					R.anim.bottom_up);
			hiddenPanel.startAnimation(bottomUp);		
			hiddenPanel.setVisibility(View.VISIBLE);	 
			loadWebView();
		}
		else{
			Animation bottomDown = AnimationUtils.loadAnimation(this,
					R.anim.bottom_down);
			hiddenPanel.startAnimation(bottomDown);	
			hiddenPanel.setVisibility(View.GONE);	 
		}
	}

	private boolean isPanelShown() {
		return hiddenPanel.getVisibility() == View.VISIBLE;
	}

	/* Panel Operations Ends*/

	public void loadWebView() {

		Log.e("index number","="+id);
		// With id 6 this gives index 5. The id comes from setId in the colour loaders, which used
		// the lamp's 1-based number.
		index	= id-1;
		WebSettings settings	= this.webview.getSettings();

		// JavaScript and DOM storage are turned on for the epub's HTML pages.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);

		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN); 

		webview.setWebChromeClient(new WebChromeClient());
		// Set here as in onCreate, because loadXML and LanguageUpdateTask both build their paths
		// from this static folder.
		EpubContent.MainFolderName = Values.path+"/"+Values.car_path;
		System.out.println("EPUB:::"+EpubContent.MainFolderName);
		// loadXML needs index and MainFolderName, which are both set just above.
		loadXML();
	}
	/**
	 * Parses the combi epub list and loads one HTML page from the unpacked epub folder for the
	 * saved language. Any exception, including an index outside the list, is caught and ignored,
	 * and the WebView keeps its current page.
	 */
	public void loadXML() {

		try {

			if(epubType == EpubContent.CombiEpub) {
				epubs = EpubContent.getInstance(this, EpubContent.CombiEpubFile, EpubContent.CombiEpubDir).parseXml();
				// The language part is lowercased and trimmed, so a saved "AR " gives the folder
				// suffix "_ar". An empty saved language gives a folder name ending in "_".
				pageUrl = "file://" + EpubContent.MainFolderName + "/" +EpubContent.CombiEpubDir+"_"+m2_shared_pref.getString("m2_lang","").toLowerCase().trim()+"/OEBPS/"+Uri.decode(epubs.get(index).html_link);

			}
			System.out.println("URL:::"+Uri.decode(epubs.get(index).html_link)+":"+epubs.get(index).html_link);
			webview.loadUrl(pageUrl);
			webview.invalidate();
		} catch (Exception e) {
		}
	}

	/* Lang changes */
	@SuppressLint("DefaultLocale")
	public void onLangClick(View v) {

		// Builds the language picker. The title is taken from a Resources instance set to the
		// saved language, so it follows m2_lang rather than the device locale.
		custom = new Dialog(this);

		custom.setContentView(R.layout.lang_alert);




		Configuration conf= getResources().getConfiguration();

		// retrieve display metrics
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);


		SharedPreferences m2_shared_pref	= getSharedPreferences("m2_pref", Context.MODE_PRIVATE);
		Log.i("llllr", m2_shared_pref.getString("m2_lang",""));

		// With no saved language the configuration's current locale is kept.
		if(!m2_shared_pref.getString("m2_lang","").equals("")) {
			if(m2_shared_pref.getString("m2_lang","").contentEquals("ru") ){
				conf.locale 		= new Locale("ru");
			}else 
				conf.locale 		= new Locale(m2_shared_pref.getString("m2_lang",""));
		}


		// create a Resources instance based on the configuration and metrics

		Resources resources = new Resources(getAssets(), metrics, conf);



		custom.setTitle(resources.getString(R.string.alert_title7));	

		RadioButton buttonEng = (RadioButton)custom.findViewById(R.id.menu_en);
		RadioButton buttonArabic = (RadioButton)custom.findViewById(R.id.menu_ar);


		// The default here is "en", so English is preselected when nothing is saved yet.
		lang2	= m2_shared_pref.getString("m2_lang","en").toLowerCase();
		if(lang2.equals("en")){
			buttonEng.setChecked(true);
		}
		else if(lang2.equals("ar")){
			buttonArabic.setChecked(true);
		}

		// The listeners are attached after the preselection above, so setChecked there starts no
		// update. Only a button that becomes checked acts; an unchecked callback is ignored.
		buttonEng.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					languageButtonEvent("en", isChecked);
				}} });
		buttonArabic.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					languageButtonEvent("ar", isChecked);
				}} });
		try{
			custom.show();
		}  catch (Exception e)   {
		}
	}

	/**
	 * Stores the choice in fields that LanguageUpdateTask reads. The "" argument is passed
	 * straight through to onPostExecute, which ignores it and uses lang2.
	 */
	public void languageButtonEvent(String lang, Boolean checked) {
		lang2	= lang;
		isChecked	= checked;
		new LanguageUpdateTask(this).execute("");


	}
	/**
	 * Checks whether the epub files for lang2 are present under m2_epub. It either saves the
	 * language and reloads the page, or sets up a download of the language zip.
	 */
	class LanguageUpdateTask extends AsyncTask<String, String, String> {

		Context context;

		File homeFile;
		File infoFile;
		File combiFile;
		File buttonFile;
		public	LanguageUpdateTask(Activity context) {
			this.context	= context;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This task is also started after an extraction, when custom still refers to the
			// earlier dialog.
			custom.dismiss();

			// For lang2 "ar" this is MainFolderName + "/m2_epub/" + HomeEpubFile + "_ar.epub"; the
			// other three files follow the same pattern.
			homeFile	= new File(EpubContent.MainFolderName+"/m2_epub/"+EpubContent.HomeEpubFile+"_"+lang2+".epub");
			infoFile	= new File(EpubContent.MainFolderName+"/m2_epub/"+EpubContent.InfoEpubFile+"_"+lang2+".epub");
			combiFile	= new File(EpubContent.MainFolderName+"/m2_epub/"+EpubContent.CombiEpubFile+"_"+lang2+".epub");
			buttonFile	= new File(EpubContent.MainFolderName+"/m2_epub/"+EpubContent.ButtonEpubFile+"_"+lang2+".epub");
			Log.i("file exists"," "+homeFile.exists()+":"+infoFile.exists()+"::"+combiFile.exists()+"::"+buttonFile.exists()+":");

			if (homeFile.exists() && infoFile.exists() && combiFile.exists() && !buttonFile.exists()) {
			}
		}

		@Override
		protected String doInBackground(String... f_url) {
			Log.i("file exists"," "+homeFile.exists()+":"+infoFile.exists()+"::"+combiFile.exists()+"::"+buttonFile.exists()+":");

			if (!homeFile.exists() || !infoFile.exists() || !combiFile.exists() || !buttonFile.exists()) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {

					}
				});
			}
			// Returns the "" passed to execute unchanged.
			return f_url[0];
		}



		@Override
		protected void onPostExecute(String lang) {
			// Only the home, info and combi epubs are needed to switch language; the button epub
			// is not part of this check.
			if (homeFile.exists() && infoFile.exists() && combiFile.exists()) {
				if(isChecked) {
					editor = m2_shared_pref.edit();
					editor.putString("m2_lang", lang2);
					editor.commit();
					loadWebView();

				}
			} else if(DetectConnection.checkInternetConnection(CombimeterActivity1.this)){
				// Values.type 1 and 2 select between two content sets; any other type leaves
				// contentUrl empty. An empty URL makes new URL("") throw MalformedURLException, so
				// the reachability check fails and the content alert is shown.
				if(lang2.contentEquals("en")){
					if(Values.type==1)
						contentUrl	= Values.q30_en;
					else if(Values.type==2)
						contentUrl	= Values.qx30_en;
					else
						contentUrl	= "";
				}
				else if(lang2.contentEquals("ar")){
					if(Values.type==1)
						contentUrl	= Values.q30_ar;
					else if(Values.type==2)
						contentUrl	= Values.qx30_ar;
					else	
						contentUrl	= "";

				}
				else {
					if(Values.type==1)
						contentUrl	= Values.q30_en;
					else if(Values.type==2)
						contentUrl	= Values.qx30_en;
					else
						contentUrl	= "";
				}
				// The zip is saved inside the same m2_epub folder that extraction writes into.
				contentPath	= EpubContent.MainFolderName+"/m2_epub/lang.zip";
				showDownloadAlert();
			}
			else {
				showInternetAlert();
			}
		}
	}
	/* Show Internet Connection Alert */
	private void showInternetAlert() {

		// Only informs the user; its single button just closes the dialog.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title9));	
		alertDialogBuilder
		.setMessage(getResources().getString(R.string.alert_msg23));

		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.alert_msg11), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// if this button is clicked, just close
				// the dialog box and do nothing
			}
		});


		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/* Download Alerts */
	private void showDownloadAlert() {

		// The confirm button checks for a fast connection before downloading; a slower one first
		// gets showConnectionTypeAlert. The other button does nothing.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title10));
		alertDialogBuilder
		.setMessage(getResources().getString(R.string.alert_msg13));

		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.alert_msg14), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				if(Connectivity.isConnectedFast(CombimeterActivity1.this))
					initDownload();
				else
					showConnectionTypeAlert();
			}
		});


		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.alert_msg34), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// if this button is clicked, just close
				// the dialog box and do nothing

			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/* Download Alerts */
	private void showConnectionTypeAlert() {

		// Here the negative button, which uses the same label as the confirm button in
		// showDownloadAlert, starts the download; the positive button only closes the dialog.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title10));	
		alertDialogBuilder
		.setMessage(getResources().getString(R.string.alert_msg35));

		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.alert_msg16), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
			}
		});


		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.alert_msg14), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				initDownload();

			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Checks on a worker thread that contentUrl answers with HTTP 200, then on the UI thread
	 * either downloads it to contentPath or shows the content alert. The result travels through
	 * the field con.
	 */
	private void initDownload() {
		final ProgressDialog progressDialog = new ProgressDialog(CombimeterActivity1.this);
		progressDialog.setTitle(getResources().getString(R.string.alert_title8));
		progressDialog.setMessage(getResources().getString(R.string.alert_msg5));
		progressDialog.show();
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		// A Handler is bound to the thread that creates it, here the UI thread, so mUpdateResults
		// can dismiss the dialog and show the next one.
		final Handler mHandler = new Handler();

		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				progressDialog.dismiss();
				if (con) {
					System.out.println("Server:::Yes"+contentUrl);
					downloadFile(contentUrl, contentPath);
				}else{
					System.out.println("Server:::No");
					showContentAlert();
				}


			}
		};
		(new Thread() { 
			@Override
			public void run() {
				try {
					// The network request runs off the UI thread, because Android does not allow
					// network I/O on the main thread.
					con	= isURLReachable(CombimeterActivity1.this,contentUrl);
				} catch (Exception e) {
					e.printStackTrace();
				} 

				mHandler.post(mUpdateResults);
			}
		}).start();
	}
	/**
	 * Streams src into the file dest with Ion and shows the percentage as it goes. On completion
	 * the file is extracted, or the content alert is shown if no file came back.
	 */
	public void downloadFile(String src, String dest) {

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getResources().getString(R.string.alert_title11));
		progressDialog.setMessage(getResources().getString(R.string.alert_msg24));
		progressDialog.show();
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		Ion.with(this).load(src).progressHandler(new ProgressCallback() {

			@Override
			public void onProgress(long downloaded, long total) {
				System.out.println(downloaded + " / " + total); 
				// A total of 0 gives no percentage (0 / 0), so the message stays as it is.
				if (total == 0) {
					return;
				}
				// Converting through floats avoids integer division. For example, 512000 of
				// 2048000 gives (512000 / 2048000) x 100 = 25.0, shown as "25.0%".
				float d=Float.parseFloat(""+downloaded);
				float t=Float.parseFloat(""+total);
				float p = (d/t)*100;
				System.out.println(""+p);
				progressDialog.setMessage(getResources().getString(R.string.alert_msg25)+" "+round(p, 2)+"%");

			}
		}).write(new File(dest)).setCallback(new FutureCallback<File>() {
			@Override
			public void onCompleted(Exception e, File result) {
				System.out.println("Done");

				// On an error the partial file at contentPath is deleted, and any failure to
				// delete is ignored.
				if(e !=null)	{
					e.printStackTrace();

					try {
						FileUtils.forceDelete(new File(contentPath));
					} catch (Exception e1) {
					}
				}
				// A null result, as well as an error, ends in the content alert; otherwise the
				// downloaded zip is extracted.
				if(result	== null){
					System.out.println("DoneError");
					showContentAlert();
				}else{
					System.out.println("Done"+result.getAbsolutePath());

					extractFile(result);

				}
				// This dialog closes only after the result has been handled; extractFile shows its
				// own progress dialog.
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Its only button finishes the activity, so a failed download or unzip leaves this screen.
	 */
	public void showContentAlert() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title9));	
		alertDialogBuilder
		.setMessage(getResources().getString(R.string.alert_msg36));

		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.alert_msg11), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// if this button is clicked, close the activity
				finish();
			}
		});


		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Returns true only when there is an active, connected network and the URL answers with HTTP
	 * 200. Any other status, a malformed URL or an I/O error yields false. Connecting and reading
	 * are each bounded, by a 30-second timeout.
	 */
	public boolean isURLReachable(Context context, String contentUrl) {

		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		//should check null because in airplan mode it will be null
		if ((netInfo != null) && netInfo.isConnected()) {
			HttpURLConnection urlc = null;
			try {
				URL url = new URL(contentUrl);
				urlc = (HttpURLConnection) url.openConnection();
				urlc.setConnectTimeout(30 * 1000);          // 30 s.
				urlc.setReadTimeout(30 * 1000);
				urlc.connect();
				if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
					Log.wtf("Connection", "Success !");
					result = true;
				}

			} catch (MalformedURLException e1) {
				result = false;
			} catch (IOException e) {
				result = false;
			} finally {
				// The connection is released in every case, including after a timeout or a non-200
				// reply.
				if (urlc != null) {
					urlc.disconnect();
				}
			}
		}
		return result;
	}

	/**
	 * Unzips the downloaded file into m2_epub on a worker thread. On success it reruns
	 * LanguageUpdateTask, which now finds the new epubs, saves the language and reloads the page;
	 * on failure it shows the content alert.
	 */
	public void extractFile(final File file) {
		final ProgressDialog progressDialog = new ProgressDialog(CombimeterActivity1.this);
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
					success=false;
					new LanguageUpdateTask(CombimeterActivity1.this).execute("");

				}else{
					showContentAlert();
				}


			}
		};
		(new Thread() { 
			@Override
			public void run() {
				String source	= file.getAbsolutePath();
				String destination	= EpubContent.MainFolderName+"/m2_epub/";
				try {

					ZipFile zipFile = new ZipFile(source);
					// All entry paths are checked before extractAll, so if any entry fails the
					// check, nothing is written.
					checkEntryPaths(zipFile, destination);
					zipFile.extractAll(destination);
					System.out.println("Unzip Done");
					
					
					// The zip is deleted only after a successful extraction; if extraction fails,
					// lang.zip stays in m2_epub.
					file.delete();
					// Only ZipException is caught below; checkEntryPaths wraps its IOException in
					// one so that it ends here too.
					success	= true;
				} catch (ZipException e) {
					e.printStackTrace();
					success	= false;
				}


				mHandler.post(mUpdateResults);
			}
		}).start();
	}
	/**
	 * Throws if any entry's canonical path is not the destination folder itself or inside it. For
	 * a base of /x/m2_epub, the entry "a/b.html" maps to /x/m2_epub/a/b.html and passes. The entry
	 * "../a" maps to /x/a and is rejected.
	 */
	private static void checkEntryPaths(ZipFile zipFile, String destination) throws ZipException {
		try {
			String base = new File(destination).getCanonicalPath();
			List headers = zipFile.getFileHeaders();
			if (headers == null) {
				return;
			}
			for (Object o : headers) {
				String name = ((FileHeader) o).getFileName();
				String target = new File(base, name).getCanonicalPath();
				// Appending the separator stops a sibling folder such as /x/m2_epub2 from matching
				// the prefix /x/m2_epub.
				if (!target.equals(base) && !target.startsWith(base + File.separator)) {
					throw new ZipException("Entry outside destination folder: " + name);
				}
			}
		} catch (IOException e) {
			throw new ZipException(e.getMessage());
		}
	}
	/**
	 * Rounds half up through the float's printed decimal digits rather than its binary value; for
	 * example, round(25.456f, 2) gives 25.46.
	 */
	public static float round(float d, int decimalPlace) {
		return new BigDecimal(Float.toString(d)).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
