/*
 * Lets the user open the language screen for either of two cars, or delete a car's content folder
 * after two confirmations, and reports the screen and each removal to Google Analytics. onCreate
 * hides the row of any car whose folder is missing. onClick sends the language buttons to
 * LanguageActivity with the extra "car" set to 1 or 2, and sends the car buttons to
 * showRemoveAlert. That dialog's positive button opens showRemoveConfirmAlert, whose positive
 * button calls removeCar and then logs the event. onStart and onStop report the activity's start
 * and stop to Analytics.
 */
package q30.mobio.com.infinitydriverguide;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.infiniti.me.idg.R;

import java.io.File;

import org.apache.commons.io.FileUtils;

import q30.mobio.com.infinitydriverguide.utility.Values;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsActivity extends Activity implements View.OnClickListener {
    private ImageView car1b, car2b, car1b_lang, car2b_lang;
    private TextView txtViewQ30;
    private Configuration conf;
    private Resources resources;
    /**
     * These are resolved in onCreate, and removeCar deletes the same File objects, so removal
     * relies on onCreate having run first.
     */
    private File q30Folder, qx30Folder;
    private SharedPreferences sharedPref;
    private LinearLayout ll;
    private Tracker tracker;

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.settingbg);
        car1b = (ImageView) findViewById(R.id.car1button);
        car2b = (ImageView) findViewById(R.id.car2button);
        car1b_lang = (ImageView) findViewById(R.id.car1button_lang);
        car2b_lang = (ImageView) findViewById(R.id.car2button_lang);

        txtViewQ30 = (TextView) findViewById(R.id.txt_view_q30);

        // The font is loaded from the app's assets and applied only to this text view.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/MICyNoRS.ttf");
        txtViewQ30.setTypeface(custom_font);


        car1b.setOnClickListener(this);
        car2b.setOnClickListener(this);
        car1b_lang.setOnClickListener(this);
        car2b_lang.setOnClickListener(this);

        sharedPref = getSharedPreferences("nissan", MODE_PRIVATE);

        q30Folder = new File(Values.path + Values.q30_folder);
        // A car with no folder on disk has its whole row hidden, so neither its language button
        // nor its remove button can be reached.
        if (!q30Folder.exists()) {
            ll = (LinearLayout) findViewById(R.id.ll_car1);
            ll.setVisibility(View.GONE);
        }
        qx30Folder = new File(Values.path + Values.qx30_folder);
        if (!qx30Folder.exists()) {
            ll = (LinearLayout) findViewById(R.id.ll_car2);
            ll.setVisibility(View.GONE);
        }

        // Logs this screen under the name "settings".
        sendMsgToGoogleAnalytics("settings");
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Report the activity start to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onClick(View v) {
        // Each language button passes its car number to LanguageActivity, and each car button
        // passes it to the removal dialog. Any other view id does nothing.
        switch (v.getId()) {
            case R.id.car1button_lang:
                Intent i1 = new Intent(this, LanguageActivity.class);
                i1.putExtra("car", 1);
                startActivity(i1);
                break;
            case R.id.car1button:
                showRemoveAlert(1);
                break;
            case R.id.car2button_lang:
                Intent i2 = new Intent(this, LanguageActivity.class);
                i2.putExtra("car", 2);
                startActivity(i2);
                break;
            case R.id.car2button:
                showRemoveAlert(2);
                break;
        }
    }

    /**
     * c is final so the anonymous listener can hand it to the second dialog.
     */
    public void showRemoveAlert(final int c) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title10));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.alert_msg30));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.alert_msg14),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        showRemoveConfirmAlert(c);
                    }
                });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.alert_msg34),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void showRemoveConfirmAlert(final int c) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title10));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.alert_msg31));

        // The confirming button reuses the title string as its label.
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.alert_title10),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The event names the car just removed.
                        removeCar(c);
                        // sendMsgToGoogleAnalytics lowercases the name, e.g. getCarName(1) +
                        // ".remove". The event is sent even when removeCar caught an exception,
                        // because that method does not report failure.
                        sendMsgToGoogleAnalytics(Values.getCarName(c)+".remove");
                    }
                });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.alert_msg34),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Only 1 and 2 are handled, and any other number does nothing. The button is disabled before
     * deletion starts. If deletion throws, the exception is caught with no action, so the row
     * stays visible and the button stays disabled.
     */
    public void removeCar(int carno) {
        if (carno == 1) {
            try {


                car1b.setEnabled(false);

                FileUtils.deleteDirectory(q30Folder);
                ll = (LinearLayout) findViewById(R.id.ll_car1);
                ll.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        } else if (carno == 2) {
            try {
                car2b.setEnabled(false);

                FileUtils.deleteDirectory(qx30Folder);
                ll = (LinearLayout) findViewById(R.id.ll_car2);
                ll.setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The tracker is fetched from the application on every call. Each message, removal events
     * included, is sent as an app-view hit with advertising-ID collection turned on.
     */
    private void sendMsgToGoogleAnalytics(String msgName) {
        // Get tracker.
        tracker = ((MyApplication) getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(msgName.toLowerCase());
        tracker.enableAdvertisingIdCollection(true);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }
}
