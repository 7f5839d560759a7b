/*
 * Start screen that shows one button per content folder found under Values.path and routes to the
 * menu, downloads or settings screens. onCreate empties the whole Values.path folder on the first
 * launch recorded in preferences and reads the saved language code. onResume resets the popup
 * fields in Values and shows only the buttons whose folders exist. If neither folder exists it
 * sends the user to DownloadsActivity instead. A folder button records the choice in Values.type
 * before MenuActivity opens.
 */
package q30.mobio.com.infinitydriverguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.Tracker;
import com.infiniti.me.idg.R;

import java.io.File;

import org.apache.commons.io.FileUtils;

import q30.mobio.com.infinitydriverguide.utility.Values;

public class HomeActivity extends Activity implements View.OnClickListener {

	private Button q30Button, qx30Button;
	
	private File q30Dir, qx30Dir, buttonEpub, file_asset, langButtonEpub;

	private Analytics analytics;
	private Tracker tracker;
	private SharedPreferences sharedPref;

	private SharedPreferences m2_shared_pref;

	private ImageButton downloads;
	private String lang_chk;
	private ImageButton setting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		Log.e("Launched", "Home Activity");
		sharedPref = getSharedPreferences("nissan",
				Context.MODE_PRIVATE);
		// Defaults to true when the key is absent, which is what marks the first launch.
		Values.first = sharedPref.getBoolean("first", true);
		m2_shared_pref = getSharedPreferences("m2_pref",
				Context.MODE_PRIVATE);
		// Empty string when no language has been saved.
		lang_chk = m2_shared_pref.getString("m2_lang", "");
		System.out.println("LOCALE "+lang_chk);
		if (Values.first) {
			try {
				// Removes the folder and everything under it; any exception is swallowed so the
				// flag below is still cleared.
				FileUtils.deleteDirectory(new File(Values.path));
			} catch (Exception e) {

			}
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("first", false);
			// commit writes synchronously, so the next launch reads false and keeps whatever has
			// been downloaded since.
			editor.commit();
		}
		q30Button = (Button) findViewById(R.id.home_button1);
		qx30Button = (Button) findViewById(R.id.home_button2);
		q30Button.setOnClickListener(this);
		qx30Button.setOnClickListener(this);
		setting = (ImageButton) findViewById(R.id.homebutton2);
		setting.setOnClickListener(this);
		downloads = (ImageButton) findViewById(R.id.homebutton1);
		downloads.setOnClickListener(this);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the popup fields shared through Values each time this screen comes back to the
		// front.
		Values.pop_child = false;
		Values.double_pop = false;
		Values.pop2 = false;
		Values.pop2_child_img = "";
		Values.popup_img2 = "";

		q30Dir = new File(Values.path + Values.q30_folder);
		if (q30Dir.exists()) {
			q30Button.setVisibility(View.VISIBLE);
		} else {
			q30Button.setVisibility(View.GONE);
		}

		qx30Dir = new File(Values.path + Values.qx30_folder);
		if (qx30Dir.exists()) {
			qx30Button.setVisibility(View.VISIBLE);
		} else {
			qx30Button.setVisibility(View.GONE);
		}

		// With no content folder at all there is nothing to open, so the downloads screen replaces
		// this one; the rest of onResume still runs since there is no return.
		if (!q30Dir.exists() && !qx30Dir.exists()) {
			Intent i = new Intent(HomeActivity.this, DownloadsActivity.class);
			startActivity(i);
			finish();
		}
		
		m2_shared_pref = getSharedPreferences("m2_pref",
				Context.MODE_PRIVATE);
		// Re-read on each resume, so a language saved while another screen was in front is used by
		// the next folder button tap.
		lang_chk = m2_shared_pref.getString("m2_lang", "");
		System.out.println("LOCALE "+lang_chk);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.home_button1:
			q30Button.setBackgroundResource(R.drawable.q30_normal);
			// Records the choice as 1 or 2 in a shared field for later screens;
			// HomeEpubMenuActivity compares it with 1.
			Values.type = 1;
			buttonEpub = new File(Values.path + Values.q30_folder + "/m2_epub/button_en.epub");
			// With no language set this gives "button_.epub"; buttonEpub and langButtonEpub are only
			// assigned here.
			langButtonEpub = new File(Values.path + Values.q30_folder + "/m2_epub/button_"+lang_chk+".epub");
			Intent i = new Intent(HomeActivity.this, MenuActivity.class);
			startActivity(i);
			break;
		case R.id.home_button2:
			qx30Button.setBackgroundResource(R.drawable.qx30_normal);
			Values.type = 2;
			buttonEpub = new File(Values.path + Values.qx30_folder + "/m2_epub/button_en.epub");
			langButtonEpub = new File(Values.path + Values.qx30_folder + "/m2_epub/button_"+lang_chk+".epub");
			Intent j = new Intent(HomeActivity.this, MenuActivity.class);
			startActivity(j);
			break;
		
		case R.id.homebutton1:
			Intent iDownloadsActivity = new Intent(HomeActivity.this,
					DownloadsActivity.class);
			startActivity(iDownloadsActivity);

			break;
		case R.id.homebutton2:
			Intent iSettingsActivity = new Intent(HomeActivity.this,
					SettingsActivity.class);
			startActivity(iSettingsActivity);

			break;
		default:

			break;
		}
	}
}
