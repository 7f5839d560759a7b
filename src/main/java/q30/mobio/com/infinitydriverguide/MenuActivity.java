/*
 * Runs the menu screen for the car model chosen in Values.type: it picks the background, download
 * links, zip path and extraction folder, settles the app language, and shows a chain of opening
 * dialogs about downloading content. The language comes from m2_lang in m2_shared_pref when
 * stored, otherwise from the device locale, and a Resources object built from conf serves the
 * dialog titles and messages. Content fetching runs initDownload, then downloadFile, then
 * extractFile: links are probed one at a time on worker threads, the first reachable one is
 * streamed to contentPath, and the zip is unpacked into Values.path plus Values.car_path, after
 * which m2_assets_loaded is set. The fields link, links, contentUrl and con carry the probing
 * state between these calls. writeJSON stores a pending report in sharedPref and serverLog later
 * sends and clears it.
 */
package q30.mobio.com.infinitydriverguide;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.infiniti.me.idg.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.utility.Values;

/**
 * A single onClick handles the back, driver manual, interactive and combi meter buttons.
 * onInfoClick is public with a View parameter, the shape a layout click attribute requires.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MenuActivity extends Activity implements OnClickListener {

    private ImageButton btnDriverManual, btnInteractiveManual, btnCombiMeter, btnInfo, btnback;
    /**
     * contentUrl is the link being tried now; initDownload advances it through links. message is
     * chosen in onCreate and shown by the second opening dialog.
     */
    private String contentUrl = "", message;
    /**
     * Zip target path: downloadFile writes here and deletes it when a download fails.
     */
    private String contentPath = "";
    /**
     * Written by the worker thread in initDownload and read in the runnable it posts afterwards.
     */
    private boolean con;
    private ProgressDialog progressDialog;
    public ProgressDialog pDialog;
    private ProgressDialog mProgress;
    /**
     * Index into links, starting at 0; initDownload is the only place that changes it, always by
     * adding one.
     */
    private int link = 0;
    /**
     * Set only for types 1 and 2; for any other type it stays null and contentUrl stays empty.
     */
    private String links[];
    private int size = 0;
    private SharedPreferences sharedPref;
    /**
     * Built from conf, so strings looked up here follow the app's chosen language rather than the
     * device's.
     */
    private Resources resources;
    private Configuration conf;
    /**
     * Holds m2_lang, m2_assets_loaded and first_run.
     */
    private SharedPreferences m2_shared_pref;
    private Tracker tracker;

    @SuppressLint("SdCardPath")
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);
        Log.e("Launched", "Menu Activity");

        btnDriverManual = (ImageButton) findViewById(R.id.btnDriverManual);
        btnInteractiveManual = (ImageButton) findViewById(R.id.btnInteractiveManual);
        btnCombiMeter = (ImageButton) findViewById(R.id.btnCombiMeter);
        btnInfo = (ImageButton) findViewById(R.id.info);
        btnback = (ImageButton) findViewById(R.id.img_btn_back);
        btnback.setOnClickListener(this);
        sharedPref = getSharedPreferences("nissan", MODE_PRIVATE);

        System.out.println("CAR:::" + Values.type);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.menu_page);

        // Type 1 and type 2 each select a background, a zip path, a mirror list and an extraction
        // folder; other types keep the defaults.
        if (Values.type == 1) {
            rl.setBackgroundResource(R.drawable.car_bg);
            // The zip sits directly under Values.path, which downloadFile creates if needed.
            contentPath = Values.path + "/" + Values.q30;
            links = Values.q30_link;
            contentUrl = links[link];
            // Values.car_path is static and shared; extractFile appends it to Values.path to get
            // the unzip target.
            Values.car_path = Values.q30_folder;
        } else if (Values.type == 2) {
            rl.setBackgroundResource(R.drawable.car_qx30_bg);
            contentPath = Values.path + "/" + Values.qx30;
            links = Values.qx30_link;
            contentUrl = links[link];
            Values.car_path = Values.qx30_folder;
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Views are not yet measured during onCreate, so w and h read 0 here and dbw becomes a
        // sixth of the screen width, e.g. 1080 pixels gives 180.
        int w = btnDriverManual.getWidth();
        int h = btnDriverManual.getHeight();

        int dbw = (width - (3 * w)) / 6;

        LinearLayout layout = (LinearLayout) findViewById(R.id.bottom_menu_bar);

        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The cast truncates; a 1920 pixel tall screen gives 192 - 96 = 96.
        int b = (int) (0.100 * height - 96);

        llp.setMargins(dbw, 0, dbw, 0);

        // Width 0 with weight 0 and visibility View.GONE collapse the interactive button, so
        // it takes no room in the bar.
        if (Values.type == 5 || Values.type == 6) {
            LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.WRAP_CONTENT);
            newParams.weight = 0;
            btnInteractiveManual.setLayoutParams(newParams);
            btnInteractiveManual.setVisibility(View.GONE);
        }

        llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        System.out.println("bbb: " + b + " henight: " + height + " h: " + h);

        // Nine percent of width and seventeen percent of height: a 1080 by 1920 screen gives m =
        // 97 and n = 326.
        int m = (int) (0.09 * width);
        int n = (int) (0.17 * height);

        llp2.setMargins(m, n, 0, 0);

        btnDriverManual.setOnClickListener(this);
        btnInteractiveManual.setOnClickListener(this);
        btnCombiMeter.setOnClickListener(this);

        // conf.locale is overwritten below before resources is built from conf.
        conf = getResources().getConfiguration();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        m2_shared_pref = getSharedPreferences("m2_pref", MODE_PRIVATE);

        Log.i("llllr", m2_shared_pref.getString("m2_lang", ""));

        // An empty m2_lang means no language has been stored yet, so conf keeps the device locale.
        // Both branches build the Locale from the stored code.
        if (!m2_shared_pref.getString("m2_lang", "").equals("")) {

            if (m2_shared_pref.getString("m2_lang", "").contentEquals("ru")) {
                conf.locale = new Locale("ru");
            } else {
                conf.locale = new Locale(m2_shared_pref.getString("m2_lang",
                        ""));
            }
        }
        // Dialog titles and messages come from this object, while button labels come from
        // getResources().
        resources = new Resources(getAssets(), metrics, conf);

        Log.i("llllr2", conf.locale.toString());

        // get Phone’s language
        if (!(Locale.US.equals(getResources().getConfiguration().locale))
                && !(Locale.UK.equals(getResources().getConfiguration().locale))
                && !(Locale.CANADA
                        .equals(getResources().getConfiguration().locale))
                && !(Locale.ENGLISH
                        .equals(getResources().getConfiguration().locale))
                && !(Locale.FRANCE
                        .equals(getResources().getConfiguration().locale))
                && !(Locale.FRENCH
                        .equals(getResources().getConfiguration().locale))
                && !(Locale.GERMAN
                        .equals(getResources().getConfiguration().locale))
                && !(Locale.GERMANY
                        .equals(getResources().getConfiguration().locale))
                && !(getResources().getConfiguration().locale.getCountry()
                        .equals("es_ES"))
                && !(getResources().getConfiguration().locale.getLanguage()
                        .equals("es"))
                && !(Locale.ITALIAN
                        .equals(getResources().getConfiguration().locale))
                && !(Locale.ITALY
                        .equals(getResources().getConfiguration().locale))
                && !(getResources().getConfiguration().locale.getCountry()
                        .equals("nl_NL"))
                && !(getResources().getConfiguration().locale.getCountry()
                        .equals("nl_BE"))
                && !(getResources().getConfiguration().locale.getLanguage()
                        .equals("nl"))
                && !(getResources().getConfiguration().locale.getLanguage()
                        .equals("sv"))
                && !(getResources().getConfiguration().locale.getCountry()
                        .equals("sv"))
                && !(getResources().getConfiguration().locale.getCountry()
                        .equals("sv_SE"))

                && !(getResources().getConfiguration().locale.getLanguage()
                        .equals("ru"))
                && !(getResources().getConfiguration().locale.getCountry()
                        .equals("ru"))
                && !(getResources().getConfiguration().locale.getCountry()
                        .equals("ru_RU"))) {
            // Reached when the device locale matches none of the English, French, German, Spanish,
            // Italian, Dutch, Swedish or Russian checks. Locale.equals compares language, country
            // and variant, so "de_AT" fails both GERMAN ("de") and GERMANY ("de_DE") and ends up
            // here. m2_lang is left as it was.
            message = resources.getString(R.string.alert_msg2);

        } else {
            // Set locale

            Editor editor = m2_shared_pref.edit();

            // The checks run in order and the first match stores its language code; a locale that
            // passed the outer test but matches none of them falls back to "en" at the end.
            if (Locale.US.equals(getResources().getConfiguration().locale)
                    || Locale.UK.equals(getResources().getConfiguration().locale)
                    || Locale.CANADA.equals(getResources().getConfiguration().locale)
                    || Locale.ENGLISH.equals(getResources().getConfiguration().locale)) {

                editor.putString("m2_lang", "en");
                conf.locale = new Locale("en");

            } else if (Locale.GERMAN.equals(getResources().getConfiguration().locale)
                    || Locale.GERMANY.equals(getResources().getConfiguration()
                            .locale)) {
                editor.putString("m2_lang", "de");
                conf.locale = new Locale("de");

            } else if (getResources().getConfiguration().locale.getCountry()
                    .equals("es_ES")
                    || getResources().getConfiguration().locale.getLanguage()
                            .equals("es")

            ) {
                editor.putString("m2_lang", "es");
                conf.locale = new Locale("es");

            } else if (Locale.FRANCE
                    .equals(getResources().getConfiguration().locale)
                    || Locale.FRENCH.equals(getResources().getConfiguration()
                            .locale)) {
                editor.putString("m2_lang", "fr");
                conf.locale = new Locale("fr");

            } else if (Locale.ITALIAN
                    .equals(getResources().getConfiguration().locale)
                    || Locale.ITALY.equals(getResources().getConfiguration()
                            .locale)) {
                editor.putString("m2_lang", "it");
                conf.locale = new Locale("it");

            } else if (getResources().getConfiguration().locale.getCountry()
                    .equals("nl_NL")
                    || getResources().getConfiguration().locale.getCountry()
                            .equals("nl_BE")
                    || getResources().getConfiguration().locale.getLanguage()
                            .equals("nl")) {
                editor.putString("m2_lang", "nl");
                conf.locale = new Locale("nl");

            } else if (getResources().getConfiguration().locale.getLanguage()
                    .equals("ru")
                    || getResources().getConfiguration().locale.getCountry()
                            .equals("ru")
                    || getResources().getConfiguration().locale.getCountry()
                            .equals("ru_RU")) {
                editor.putString("m2_lang", "ru");
                conf.locale = new Locale("ru");

            } else if (getResources().getConfiguration().locale.getLanguage()
                    .equals("sv")
                    || getResources().getConfiguration().locale.getCountry()
                            .equals("sv")
                    || getResources().getConfiguration().locale.getCountry()
                            .equals("sv_SE")) {
                editor.putString("m2_lang", "sv");
                conf.locale = new Locale("sv");

            } else {
                editor.putString("m2_lang", "en");
                conf.locale = new Locale("en");
            }

            // commit writes synchronously, so later runs of onCreate and onResume take the
            // stored-language path.
            editor.commit();

            // Supported languages get alert_msg1; unsupported ones got alert_msg2 above.
            message = resources.getString(R.string.alert_msg1);

        }

        // Not cancelable, so back and outside taps cannot dismiss it; the user must pick the
        // positive or the negative button.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                MenuActivity.this)
                .setTitle(resources.getString(R.string.alert_title3))
                .setCancelable(false)
                .setMessage(resources.getString(R.string.alert_msg3))
                .setPositiveButton(
                        getResources().getString(R.string.alert_msg9),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                // m2_assets_loaded is set only by extractFile after a complete
                                // unzip; when it is true, the positive button just closes the
                                // dialog.
                                if (!m2_shared_pref.getBoolean(
                                        "m2_assets_loaded", false)) {
                                    AlertDialog alert = new AlertDialog.Builder(
                                            MenuActivity.this)
                                            .setTitle(
                                                    resources
                                                            .getString(R.string.alert_title1))
                                            .setMessage(message)
                                            .setPositiveButton(
                                                    getResources()
                                                            .getString(
                                                                    R.string.alert_msg11),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            // A third, purely informational dialog; its button
                                                            // listener does nothing, so pressing it only
                                                            // dismisses.
                                                            new AlertDialog.Builder(
                                                                    MenuActivity.this)
                                                                    .setTitle(
                                                                            resources
                                                                                    .getString(R.string.alert_title4))
                                                                    .setMessage(
                                                                            resources
                                                                                    .getString(R.string.alert_msg4))
                                                                    .setPositiveButton(
                                                                            getResources()
                                                                                    .getString(
                                                                                            R.string.alert_msg11),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(
                                                                                        DialogInterface dialog,
                                                                                        int which) {
                                                                                }
                                                                            })
                                                                    .create()
                                                                    .show();
                                                        }
                                                    }).create();
                                    alert.show();
                                }
                            }
                        })
                .setNegativeButton(
                        getResources().getString(R.string.alert_msg10),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                // Closes the menu and returns to whatever lies below it in the
                                // back stack.
                                finish();
                            }
                        });

        // onCreate runs again whenever the activity is recreated, so the dialog reappears each
        // time.
        alertDialogBuilder.create().show();

        // For type 5 this replaces the GONE set above with INVISIBLE; the width-0 params set above
        // keep the button from taking room.
        if (Values.type == 5) {
            btnInteractiveManual.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The start and stop reports are paired across onStart and onStop so analytics can measure
        // time on this screen.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Shown by initDownload once every link has failed the reachability probe.
     */
    public void showInternetAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle("Alert");
        // set dialog message
        alertDialogBuilder
                .setMessage("Connection Not Found!")
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // go back to the home screen in a fresh task
                                Values.type = 0;
                                Intent intent = new Intent(MenuActivity.this,
                                        HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    /**
     * Must be called from a thread with a Looper, such as the main thread, because the Handler
     * posts results back to the thread that called it. On failure it moves to the next link and
     * calls itself, which starts a fresh probe thread. Example: with three links where the first
     * two fail, it probes links[0], links[1], links[2] and then downloads links[2]; if all three
     * fail, link reaches 3 and the alert is shown.
     */
    public void initDownload() {
        final Handler mHandler = new Handler();

        final Runnable mUpdateResults = new Runnable() {
            public void run() {

                if (con) {
                    System.out.println("Server:::Yes");
                    downloadFile(contentUrl, contentPath);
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

        // The probe does network I/O, which Android forbids on the main thread, so it runs on its
        // own thread.
        new Thread() {
            public void run() {
                try {
                    // If the probe throws, con keeps the value from the previous attempt.
                    con = isURLReachable(MenuActivity.this, contentUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posting after the probe means the runnable sees the con value just written.
                mHandler.post(mUpdateResults);
            }
        }.start();

    }

    /**
     * Sends the report saved by writeJSON, if any. The stored value is cleared before the request
     * starts, so it is not kept whatever the outcome. The response is only printed.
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
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            AsyncHttpClient client = new AsyncHttpClient();
            // Posts the stored text as a JSON body to the same fixed endpoint that writeJSON
            // records under "link".
            client.post(null, "http://192.168.1.246/n360/android/", se,
                    "application/json", new AsyncHttpResponseHandler() {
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

    /**
     * Saves a pending report for serverLog holding the fixed endpoint and the current time. The
     * pattern gives day, full month name, year, then 24-hour time with an AM/PM marker; with no
     * locale given, month names follow the default locale.
     */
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
            // Overwrites any earlier pending report, so only the latest one is kept.
            editor.putString("server", object.toString());
            editor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // True only when a network is active and the URL answers with HTTP 200.
    public static boolean isURLReachable(Context context, String url) {
        boolean connected = false;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; in that case no request is made and false is returned.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            HttpURLConnection urlc = null;
            try {
                URL urlServer = new URL(url);
                // openConnection does not connect; the timeouts below take effect at connect().
                urlc = (HttpURLConnection) urlServer
                        .openConnection();
                // Connecting and reading the response code are each limited to 5 s.
                urlc.setConnectTimeout(5000);
                urlc.setReadTimeout(5000);
                urlc.connect();

                // Any other status, such as 404 or 500, leaves connected false, and swallowed
                // exceptions do the same.
                if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Log.wtf("Connection", "Success !");
                    connected = true;
                }

            } catch (MalformedURLException e1) {
            } catch (IOException e) {
            } finally {
                if (urlc != null) {
                    // Disconnecting in finally releases the connection on every path, including
                    // after an exception.
                    urlc.disconnect();
                }
            }
        }

        return connected;
    }

    /**
     * Streams src to dest with Ion behind a blocking progress dialog, then hands the file to
     * extractFile. It is called with contentPath as dest, which is the path the failure branches
     * delete.
     */
    public void downloadFile(final String src, final String dest) {
        System.out.println(src);

        File dir = new File(Values.path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Status");
        progressDialog.setMessage("Downloading...");
        progressDialog.show();

        // Not cancelable, so the dialog stays until the completion callback dismisses it.
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        // progressHandler delivers updates on the UI thread, which the dialog update needs.
        Ion.with(this).load(src).progressHandler(new ProgressCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
                System.out.println(downloaded + " / " + total);
                // A total of 0 gives no percentage (0 / 0), so the message stays as it is.
                if (total == 0) {
                    return;
                }

                // Both counts become floats through their decimal text, which gives the same value
                // as a plain cast.
                float d = Float.parseFloat(downloaded + "");
                float t = Float.parseFloat(total + "");

                // Example: 512 of 2048 bytes gives 25.0. If the server sends no length, total is
                // negative and so is p.
                float p = (d / t) * 100;

                System.out.println((p) + "");

                // round keeps two decimals: 1 of 3 bytes gives 33.333332, shown as 33.33.
                progressDialog.setMessage("Downloaded: " + round(p, 2) + "%");
            }
        }).write(new File(dest)).setCallback(new FutureCallback<File>() {

            @Override
            public void onCompleted(Exception e, File file) {
                System.out.println("Done");

                // Any error removes the partial file; forceDelete throws when the file is missing,
                // and that is ignored.
                if (e != null) {
                    e.printStackTrace();
                    try {
                        FileUtils.forceDelete(new File(contentPath));
                    } catch (Exception ex) {
                    }
                }

                if (file == null) {
                    System.out.println("DoneError");

                    try {
                        FileUtils.forceDelete(new File(contentPath));
                    } catch (Exception ex) {
                    }

                } else {
                    System.out.println("Done" + file.getAbsolutePath());

                    // Extraction runs on its own thread, so the dialog below closes before
                    // unzipping finishes.
                    extractFile(file);
                }

                progressDialog.dismiss();
            }
        });

    }

    public static float round(float d, int decimalPlace) {
        // Going through Float.toString rounds the shortest decimal form: 2.675f becomes "2.675"
        // and rounds half up to 2.68, whereas the float's exact binary value, 2.67499995..., would
        // round to 2.67.
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    public void extractFile(final File f) {
        new Thread() {
            @Override
            public void run() {
                String source = f.getAbsolutePath();
                // No separator is added here, so Values.car_path must begin with one unless
                // Values.path ends with one.
                String destination = Values.path + Values.car_path;

                try {
                    ZipFile zipFile = new ZipFile(source);
                    File destDir = new File(destination);
                    // Every entry is checked before anything is written, so one bad name aborts
                    // the whole extraction with no files created.
                    for (Object o : zipFile.getFileHeaders()) {
                        FileHeader header = (FileHeader) o;
                        if (!isInsideDir(destDir, header.getFileName())) {
                            throw new ZipException("Entry outside target directory: "
                                    + header.getFileName());
                        }
                    }
                    zipFile.extractAll(destination);
                    System.out.println("Unzip Done");

                    // Set only after extractAll returns, which stops the opening dialog from
                    // asking again; the zip is deleted afterwards.
                    Editor editor = m2_shared_pref.edit();
                    editor.putBoolean("m2_assets_loaded", true);
                    editor.commit();

                    f.delete();

                } catch (ZipException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending a separator to
     * the base keeps "/base/outX/a" from passing as inside "/base/out". Example: base "/base/out"
     * with entry "../x" gives "/base/x", which is neither equal to the base nor starts with
     * "/base/out/", so it is rejected.
     */
    private static boolean isInsideDir(File baseDir, String entryName) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = new File(baseDir, entryName).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    public boolean checkCar(String path) {
        // True for either a file or a directory at that path.
        return new File(path).exists();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared on every return to the menu; the driver manual button clears it as well.
        Values.if_tyre = false;

        conf = getResources().getConfiguration();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Repeats the language setup from onCreate so resources picks up a language stored since
        // then.
        if (!m2_shared_pref.getString("m2_lang", "").equals("")) {

            if (m2_shared_pref.getString("m2_lang", "").contentEquals("ru")) {
                conf.locale = new Locale("ru");
            } else {
                conf.locale = new Locale(m2_shared_pref.getString("m2_lang",
                        ""));
            }
        }
        resources = new Resources(getAssets(), metrics, conf);
        // firsttime is set by the first-run dialog's button before it opens the info content; when
        // the user comes back here, the flag is consumed once and type 1 continues to
        // ImageTargets.
        if (Values.firsttime) {
            Values.firsttime = false;
            if (Values.type == 1) {
                Intent in = new Intent(MenuActivity.this, ImageTargets.class);
                startActivity(in);
            }
        }
    }

    public void onInfoClick(View view) {
        Intent intent = new Intent(MenuActivity.this, ChapterContent.class);
        intent.putExtra("epubtype", EpubContent.InfoEpub);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnDriverManual:
            Values.if_tyre = false;
            Intent i = new Intent(MenuActivity.this, Chapters.class);
            startActivity(i);
            break;
        // Starts Home without flags and does not finish this activity, so the menu stays in the
        // back stack.
        case R.id.img_btn_back:
            Intent homeIntent = new Intent(MenuActivity.this, HomeActivity.class);
            startActivity(homeIntent);
            break;
        case R.id.btnInteractiveManual:
            // The screen name is the car name plus ".ar"; sendMsgToGoogleAnalytics lowercases it.
            sendMsgToGoogleAnalytics(Values.getCarName(Values.type) + ".ar");
            // first_run defaults to true, so the explanatory dialog is shown until something
            // stores false.
            if (m2_shared_pref.getBoolean("first_run", true)) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .create();
                alertDialog.setTitle(getResources().getString(
                        R.string.alert_title3));
                alertDialog.setMessage(getResources().getString(
                        R.string.alert_msg18));
                alertDialog.setButton(
                        getResources().getString(R.string.alert_msg19),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                Values.firsttime = true;
                                Intent intent = new Intent(MenuActivity.this,
                                        ChapterContent.class);
                                intent.putExtra("epubtype", EpubContent.InfoEpub);
                                startActivity(intent);

                            }
                        });
                alertDialog.show();
            } else {
                // Only type 1 opens ImageTargets; for other types the button just logs the
                // analytics hit.
                if (Values.type == 1) {
                    Intent in = new Intent(MenuActivity.this,
                            ImageTargets.class);
                    startActivity(in);
                }
            }
            break;
        case R.id.btnCombiMeter:
            sendMsgToGoogleAnalytics(Values.getCarName(Values.type) + ".wl");
            // Types 1 and 2 each have their own combi meter screen; any other type sends only the
            // analytics hit.
            if (Values.type == 1) {
                Intent intent = new Intent(MenuActivity.this,
                        CombimeterActivity1.class);
                startActivity(intent);
            }

            if (Values.type == 2) {
                Intent intent = new Intent(MenuActivity.this,
                        CombimeterActivity2.class);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * MyApplication.getTracker caches one tracker per name, so repeated calls reuse the same
     * APP_TRACKER. The screen name is set on that shared tracker and goes with every later hit it
     * sends, until it is changed.
     */
    private void sendMsgToGoogleAnalytics(String msgName) {
        tracker = ((MyApplication) getApplication())
                .getTracker(MyApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(msgName.toLowerCase());
        tracker.enableAdvertisingIdCollection(true);
        tracker.send(new HitBuilders.AppViewBuilder().build());

    }
}
