/*
 * Menu of two images that both open Chapters, first setting the shared flag Values.if_tyre to true
 * for the first image and false for the second. A tap swaps in the highlighted picture before the
 * next screen starts. onResume puts the normal pictures back and clears the flag when the user
 * returns.
 */
package q30.mobio.com.infinitydriverguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.infiniti.me.idg.R;

import q30.mobio.com.infinitydriverguide.utility.Values;

public class HomeEpubMenuActivity extends Activity {
	ImageView tyreImage, bookImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homeepubmenu);
		tyreImage = (ImageView) findViewById(R.id.hem_imageView1);
		bookImage = (ImageView) findViewById(R.id.hem_imageView2);
		tyreImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tyreImage.setImageResource(R.drawable.tire_puncher_h);
				
				// Set before startActivity so Chapters can read it; onResume here resets it to
				// false once this screen is back in front.
				Values.if_tyre = true;
				
				Intent i = new Intent(HomeEpubMenuActivity.this, Chapters.class);
				startActivity(i);

			}
		});
		
		bookImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bookImage.setImageResource(R.drawable.book_h);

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
		// Clears the flag and highlight left by the last tap, so a return always starts from the
		// plain state.
		Values.if_tyre = false;
		tyreImage.setImageResource(R.drawable.tire_puncher);
		bookImage.setImageResource(R.drawable.book);
	}

}
