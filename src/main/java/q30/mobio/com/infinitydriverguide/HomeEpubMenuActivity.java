package q30.mobio.com.infinitydriverguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.infiniti.me.idg.R;

import q30.mobio.com.infinitydriverguide.utility.Values;

/**
 * Two-choice menu; both choices open Chapters, and the shared flag Values.if_tyre tells it which
 * content to show.
 */
public class HomeEpubMenuActivity extends Activity {
	ImageView iv1, iv2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeepubmenu);
		iv1 = (ImageView) findViewById(R.id.hem_imageView1);
		iv2 = (ImageView) findViewById(R.id.hem_imageView2);
		iv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The image is switched to its highlighted state on tap; onResume sets it back.
				iv1.setImageResource(R.drawable.tire_puncher_h);
				
				Values.if_tyre = true;
				
				Intent i = new Intent(HomeEpubMenuActivity.this, Chapters.class);
				startActivity(i);

			}
		});
		
		iv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iv2.setImageResource(R.drawable.book_h);

				Values.if_tyre = false;
				
				Intent i = new Intent(HomeEpubMenuActivity.this, Chapters.class);
				startActivity(i);

			}
		});

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.home_epub_menu_page);
		if(Values.type == 1)
		{
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag on return keeps a stale tyre choice from leaking into a later open of
		// Chapters.
		Values.if_tyre = false;
		iv1.setImageResource(R.drawable.tire_puncher);
		iv2.setImageResource(R.drawable.book);
	}

}
