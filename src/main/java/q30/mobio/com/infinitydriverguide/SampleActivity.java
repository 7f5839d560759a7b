/*
 * Builds a rotating circular menu of indicator-light buttons from PNG files on disk, records which
 * one is selected, and slides up a panel whose web view shows the HTML page that matches it from a
 * parsed epub. onCreate registers the activity as the circle's listener and fills the circle
 * through loadCombiRedButtons. Selection writes the light's counter into the shared field id.
 * slideUpDown toggles the panel and, when showing it, calls loadWebView, which turns id into a
 * list index and then calls loadXML to build a file URL from the epub base folder, the stored
 * language and the entry's link.
 */
package q30.mobio.com.infinitydriverguide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.infiniti.me.idg.R;

import java.util.ArrayList;

import q30.mobio.com.infinitydriverguide.circleview.CircleImageView;
import q30.mobio.com.infinitydriverguide.circleview.CircleLayout;
import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.utility.Values;

public class SampleActivity extends Activity implements CircleLayout.OnItemSelectedListener,
        CircleLayout.OnItemClickListener, CircleLayout.OnRotationFinishedListener, CircleLayout.OnCenterClickListener {

    protected ImageView selectedImageView;
    protected CircleLayout circleLayout;
    public static final String ARG_LAYOUT = "layout";
    public static int InfoScrollToAR = 1;
    public static int InfoScrollToWL = 3;
    public static int InfoScrollToQR = 4;
    LinearLayout mainLayout;
    PopupWindow popupWindow;
    private View hiddenPanel;
    private ImageButton infoBtn, langBtn, backBtn;
    private WebView webview;
    /**
     * index is the zero-based position in epubs derived from id, and epubType picks which epub
     * loadXML parses; it is set only once, in onCreate.
     */
    private int index, height, width, epubType, layout_height;
    /**
     * Holds the counter of the current light: loadCombiRedButtons sets it while adding buttons,
     * selectItem sets it on selection, and loadWebView reads it.
     */
    int id;
    private Configuration conf;
    private Resources resources;
    private Dialog custom;
    public String contentUrl = "";
    public String contentPath = "";
    public String lang2 = "";
    ArrayList<EpubContent.Epub> epubs = null;
    String pageUrl = "";
    SharedPreferences m2_shared_pref;
    boolean lang_check = false;
    public Boolean isChecked;
    public boolean con;
    private boolean success = false;
    /**
     * Built once when the activity is constructed; each button image is read from this folder as
     * combimeter_N_r.png.
     */
    String drawable_folder = Values.path + Values.car_path + "/drawables";
    private GoogleApiClient client;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sample_dynamic_children);
        // This preference file supplies the "m2_lang" value that loadXML puts into the page URL.
        m2_shared_pref = getSharedPreferences("m2_pref", Context.MODE_PRIVATE);

        infoBtn = (ImageButton) findViewById(R.id.info);
        langBtn = (ImageButton) findViewById(R.id.lang);
        backBtn = (ImageButton) findViewById(R.id.back);
        webview = (WebView) findViewById(R.id.web);


        // loadXML builds a page URL only when the type is this combined epub.
        epubType = EpubContent.CombiEpub;


        hiddenPanel = findViewById(R.id.hidden_panel);

        popupWindow = new PopupWindow(this);
        mainLayout = new LinearLayout(this);

        circleLayout = (CircleLayout) findViewById(R.id.circle_layout);
        circleLayout.setOnItemSelectedListener(this);
        circleLayout.setOnItemClickListener(this);
        circleLayout.setOnRotationFinishedListener(this);
        circleLayout.setOnCenterClickListener(this);
        selectedImageView = (ImageView) findViewById(R.id.selected_imageView);

        View view = circleLayout.getSelectedItem();
        String name = "";
        if (view instanceof CircleImageView) {
            name = ((CircleImageView) view).getName();
        }

            // Adds the six light buttons to the circle and leaves id at the last counter added.
            loadCombiRedButtons();


        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    public void onItemSelected(View view) {
        String name = "";
        if (view instanceof CircleImageView) {
            name = ((CircleImageView) view).getName();
        }
        // Selection only records the view id, which loadCombiRedButtons set to the light's
        // counter. Selecting combimeter_5_r sets id to 5, so the next panel opening shows epub
        // entry 4.
        selectItem(view.getId());
    }

    public void slideUpDown(View view) {
        // The panel's visibility decides the direction. The page is reloaded every time the panel
        // is shown, so a selection made while it is hidden shows up on the next opening.
        if (!isPanelShown()) {


            // Show the panel
            Animation bottomUp = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_up);

            hiddenPanel.startAnimation(bottomUp);
            hiddenPanel.setVisibility(View.VISIBLE);
            loadWebView();
        } else {


            // Hide the Panel
            Animation bottomDown = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_down);

            hiddenPanel.startAnimation(bottomDown);
            hiddenPanel.setVisibility(View.GONE);

        }
    }

    private void selectItem(int itemId) {
        id = itemId;
    }

    @Override
    public void onItemClick(View view) {
        String name = null;
        if (view instanceof CircleImageView) {
            name = ((CircleImageView) view).getName();
        }
        // If the view is not a CircleImageView, name stays null and is formatted into the message
        // as it is.
        String text = getResources().getString(R.string.start_app, name);
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRotationFinished(View view) {
        // Turns the view one full turn about its centre in 250 ms. For a 40 by 74 button the pivot
        // is at (20, 37).
        Animation anim = new RotateAnimation(0.0f, 360.0f, view.getWidth() / 2, view.getHeight() / 2);
        anim.setDuration(250);
        view.startAnimation(anim);
    }

    @Override
    public void onCenterClick() {

        Toast.makeText(getApplicationContext(), R.string.center_click, Toast.LENGTH_SHORT).show();

        popupWindow.showAtLocation(this.mainLayout, Gravity.BOTTOM, 10, 10);
        // After the popup is shown, this call moves it to (50, 50) and sizes it 300 by 80.
        popupWindow.update(50, 50, 300, 80);
    }

    private boolean isPanelShown() {
        return hiddenPanel.getVisibility() == View.VISIBLE;
    }

    private void loadCombiRedButtons() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(
                displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        int counter = 0, c = 0;
        // counter runs from 1 to 141, but only 2, 5, 6, 7, 8 and 9 pass the test, so exactly six
        // buttons are added and all later passes add nothing.
        for (int j = 0; j < 141; j++) {
            if (++counter == 2
                    || counter == 5
                    || counter == 6 || counter == 7
                    || counter == 8
                    || counter == 9) {

                c++;
                ImageButton image = new ImageButton(this);
                // For counter 5 this reads drawable_folder + "/combimeter_5_r.png". If the file
                // cannot be decoded, createFromPath returns null and the button gets no
                // background.
                Drawable d = Drawable.createFromPath(drawable_folder + "/combimeter_" + counter
                        + "_r.png");
                CircleImageView newMenu = new CircleImageView(this);
                LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // A fixed size in pixels, independent of the screen height and width read above.
                llp2.width = 40;
                llp2.height = 74;

                newMenu.setLayoutParams(llp2);
                newMenu.setBackgroundDrawable(d);
                newMenu.setName("combimeter_" + counter
                        + "_r");
                // Tag and id both carry the counter, and that id is what links a selection to its
                // epub entry.
                newMenu.setTag(counter);
                newMenu.setId(counter);
                // This is overwritten on every added item, so after the loop id holds the last
                // counter added, 9, until a light is selected.
                id = counter;
                circleLayout.addView(newMenu);
            }
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setBackgroundColor(Color.RED);

    }

    public void loadWebView() {
        Log.e("index number", "=" + id);
        // id is the selected light's counter (9 before any selection), so index is its entry of
        // the parsed epub list.
        index = id - 1;

        // These settings are applied again on every panel opening.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.setWebChromeClient(new WebChromeClient());
        // Sets the static base folder that EpubContent and loadXML read. It must be assigned
        // before loadXML builds the URL.
        EpubContent.MainFolderName = Values.path + "/" + Values.car_path;
        System.out.println("EPUB:::" + EpubContent.MainFolderName);


        loadXML();
    }


    public void loadXML() {
        // Any failure while parsing or loading is caught and reported, and the panel keeps its
        // previous content.
        try {
            if (epubType == EpubContent.CombiEpub) {
                // The epub XML is parsed again on every call, which rebuilds the list.
                epubs = EpubContent.getInstance(this,
                        EpubContent.CombiEpubFile, EpubContent.CombiEpubDir)
                        .parseXml();
                pageUrl = "file://" + EpubContent.MainFolderName + "/" + EpubContent.CombiEpubDir + "_" +
                        m2_shared_pref.getString("m2_lang", "").toLowerCase().trim()
                        + "/OEBPS/" + Uri.decode(epubs.get(index).html_link);


            }

            // If the list has fewer than index + 1 entries, get throws here. The catch below
            // reports that, and the web view keeps its previous page.
            System.out.println("URL:::" + Uri.decode(epubs.get(index).html_link) + ":" + epubs.get(index).html_link);
            webview.loadUrl(pageUrl);
            // Asks the web view to redraw after the new page is requested.
            webview.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }
}
