/*
 * Shows a scrollable grid of image buttons, three per row, whose images are PNG files read from a
 * per-car drawables folder, and opens the matching chapter when one is tapped. onCreate inflates
 * the layout, loadViews reads the screen size into width and height, then loadCombiGrayButtons
 * builds rows into mainLinearLayout, which is finally placed inside the ScrollView. Each loader
 * walks counters 1 to 135, picks the numbers of its color group, sizes every button from width,
 * and tags it with its counter. onClick turns that tag into a zero-based index for ChapterContent.
 * loadViews must run before any loader, because the button sizes come from width.
 */
package q30.mobio.com.infinitydriverguide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.infiniti.me.idg.R;

import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.utility.Values;

/**
 * The deprecation warnings suppressed here come from setBackgroundDrawable and getDefaultDisplay,
 * both used below.
 */
@SuppressWarnings("deprecation")
public class CombimeterActivity2 extends Activity implements View.OnClickListener {
	private ScrollView sc;
	/**
	 * width and height hold the display size in pixels; they stay 0 until loadViews runs, so every
	 * size derived from them depends on that call coming first.
	 */
	private int width, height, top, layout_height;
	private LinearLayout mainLinearLayout;
	private ImageButton backBtn;
	private ImageButton infoBtn;
	
	/**
	 * Built when the activity object is constructed, so Values.path and Values.car_path must
	 * already be set by then; image files are looked up as combimeter_<n>_<suffix>.png inside this
	 * folder.
	 */
	String drawable_folder = Values.path + Values.car_path + "/drawables";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combimeter);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.combibg);
		
		backBtn = (ImageButton) findViewById(R.id.back);
		infoBtn = (ImageButton) findViewById(R.id.info);	    		
		
		// Vertical container that collects the color bars and button rows; it is attached to the
		// ScrollView only after the loaders have filled it.
		mainLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
	
		mainLinearLayout.setLayoutParams(llp);

		
		// Must precede the loader call, which reads width, and the addView below, which needs sc.
		loadViews();
		loadCombiGrayButtons();
	    // A ScrollView accepts a single direct child, so all content goes through mainLinearLayout
	    // and this call must happen only once.
	    sc.addView(mainLinearLayout);
	}

	private void loadViews() {
		
		sc = (ScrollView)findViewById(R.id.scrollview);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    height = displaymetrics.heightPixels;
	    width = displaymetrics.widthPixels;
	    
	    
		// The cast requires the back button's image to be a BitmapDrawable; otherwise this throws
		// ClassCastException. w and h are that bitmap's pixel size.
		Bitmap b = ((BitmapDrawable)backBtn.getDrawable()).getBitmap();
		
		int w = b.getWidth();
		int h = b.getHeight();
	    
	    // Starts at 78% of screen height, but its height field is overwritten by layout_height
	    // further down.
	    LinearLayout.LayoutParams llpsc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (height * 0.78));
	    
	    LinearLayout.LayoutParams llBackButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    LinearLayout.LayoutParams llInfoButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    llInfoButton.setMargins(570, 4, 0, 0);
	    llBackButton.setMargins(30, 4, 0, 0);
	    
	    top = (int) (height * 0.15);
	    layout_height = (int) (height * 0.3828);
	    llpsc.setMargins(0,  top, 0, 0);
	    
	    // Prints width, height and density dpi to standard output for diagnosing layouts on
	    // different screens.
	    System.out.println("layout: " + width + ":" + height + ":" + this.getResources().getDisplayMetrics().densityDpi);
	    
	    top = (int) (height * 0.15);
	    llpsc.setMargins(0,  top, 0, 0);
	    // Final scroll-area height is 75% of the screen, e.g. 1440 px on a 1920 px tall display.
	    layout_height = (int) (height * 0.75);
	    llpsc.height = layout_height;	    	    
		
	    // Side inset is 3.75% of width, e.g. (int)(1080 * 0.0375) = 40.
	    int left = (int) (width * 0.0375);
	    // Screen width minus both insets minus two button widths, e.g. 1080 - 80 - 200 = 800 with
	    // w = 100.
	    int button_distance = width - left * 2 - w * 2;
	    int distance_of_middle_button = (width - left * 2 - w * 2) / 2 - w / 2;
	    
	    // Centers a button of height h in a band 10% of screen height: with height 1920 and h 100,
	    // (192 - 100) / 2 = 46. The cast happens before the division, so the division is integer;
	    // if h exceeds that band the margin goes negative.
	    int top_btn_margin = (int)(height * 0.1 - h) / 2;
	    
	    llBackButton.setMargins(left, top_btn_margin, 0, 0);
	    llInfoButton.setMargins(button_distance, top_btn_margin, 0, 0);
	}

	
	private void loadCombiRedButtons() {
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(llp);
		LinearLayout layoutHorizontal = null;
		
		int counter = 0, column = 0;
		int max_column = 3;
		// In this loader a single params object, with space computed before the loop, is shared by
		// all buttons; the other loaders build a new one per button.
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
		llp2.width = (int)(width * 0.28);
		// Height follows width at a fixed ratio: 302 px wide gives (int)(302 * 0.6533…) = 197 px.
		llp2.height = (int)(llp2.width * 0.6533333333333333);

		// Each button gets space on both sides, so three per row use six spaces: with width 1080,
		// button 302, (1080 - 906) / 6 = 29, and 3 * (302 + 58) = 1080 fills the row exactly.
		int space = (width - llp2.width * max_column) / 6;
		llp2.setMargins(space, space, space, space);
		
		// Buttons are laid out in rows of max_column
		for (int i=0; i < 135; i++) {
			// counter always equals i + 1, so it runs 1 to 135 and also names the image file and
			// the tag.
			counter++;
			
			//Red
			if (counter == 2||  counter == 5 || counter == 6 || counter == 7 || counter == 8 || counter == 9)	{
			
				column++;
				// A new row starts on the first button of each group of three; layoutHorizontal is
				// only used after this has run at least once.
				if (column == 1) {
					layoutHorizontal = new LinearLayout(this);
					layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
					layoutHorizontal.setLayoutParams(llp);
				}
					
				ImageButton button = new ImageButton(this);
		        Drawable d = Drawable.createFromPath(drawable_folder + "/combimeter_" + counter + "_r.png");
		        button.setBackgroundDrawable(d);
		        
		        button.setLayoutParams(llp2);
		        // The tag keeps the one-based counter; onClick converts it to an index.
		        button.setTag(counter);
		        button.setOnClickListener(this);
		        layoutHorizontal.addView(button);
		        
		        // A row is added once it holds three buttons, or at the group's last number so a
		        // partial row is not lost. Red matches 2, 5, 6 and 7, 8, 9, both full rows.
		        if (column == max_column || counter == 9) {
		        	column = 0;
		        	linearLayout.addView(layoutHorizontal);
		        }
				
			}
		}
		
		
		LinearLayout colorLinearLayout = new LinearLayout(this);
		colorLinearLayout.setBackgroundColor(Color.RED);
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT,
	    		20);
		llp3.setMargins(space, 0, space, 0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		colorLinearLayout.setLayoutParams(llp3);
		mainLinearLayout.addView(colorLinearLayout);
		mainLinearLayout.addView(linearLayout);
	}
	
	private void loadCombiYellowButtons() {
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(llp);
		LinearLayout layoutHorizontal = null;
		
		int counter = 0, column = 0;
		int max_column = 3;
		int space = 0;
		// Yellow matches ten numbers, giving rows 1, 3, 4 / 6, 10, 13 / 15, 16, 18 and a
		// single-button row for 20, which the counter == 20 check flushes.
		for (int i=0; i < 135; i++) {
			counter++;
			

			
			//Yellow
	        if (counter == 1 || counter == 3 || counter == 4 || counter == 6 || 
	        		counter == 10 || counter == 13 || counter == 15 || counter == 16 || counter == 18 || counter == 20) {
	        	column++;
				if (column == 1) {
					layoutHorizontal = new LinearLayout(this);
					layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
					layoutHorizontal.setLayoutParams(llp);
				}
				
		        ImageButton button = new ImageButton(this);
		        
		        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
		        		LinearLayout.LayoutParams.WRAP_CONTENT,
		        		LinearLayout.LayoutParams.WRAP_CONTENT);
		        Drawable d = Drawable.createFromPath(drawable_folder + "/combimeter_" + counter + "_y.png");
		        button.setBackgroundDrawable(d);
				llp2.width = (int)(width * 0.28);
				llp2.height = (int)(llp2.width * 0.6533333333333333);
				// Same sizing as the shared params in the red loader; space is kept after the loop
				// for the color bar margins and stays 0 if no number matched.
				space = (width - llp2.width * max_column) / 6;
				llp2.setMargins(space, space, space, space);
				button.setLayoutParams(llp2);
		        button.setTag(counter);
		        button.setOnClickListener(this);
		        layoutHorizontal.addView(button);
		        
		        if (column == max_column || counter == 20) {
		        	column = 0;
		        	linearLayout.addView(layoutHorizontal);
		        }
	        
	        }
		}
		
		// A 20 px colored bar, inset by space on each side, is placed above this group's rows in
		// mainLinearLayout.
		LinearLayout colorLinearLayout = new LinearLayout(this);
		colorLinearLayout.setBackgroundColor(Color.YELLOW);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT,
	    		20);
		llp2.setMargins(space, 0, space, 0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		colorLinearLayout.setLayoutParams(llp2);
		mainLinearLayout.addView(colorLinearLayout);
		mainLinearLayout.addView(linearLayout);
	}

	private void loadCombiGreenButtons() {
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(llp);
		LinearLayout layoutHorizontal = null;
		
		int counter = 0, column = 0;
		int max_column = 3;
		int space = 0;
		for (int i=0; i < 135; i++) {
			counter++;
			//Green
	        if (counter == 11 || counter == 12 || counter == 14 || counter == 19)	{
			
				column++;
				if (column == 1) {
					layoutHorizontal = new LinearLayout(this);
					layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
					layoutHorizontal.setLayoutParams(llp);
				}
					
				ImageButton button = new ImageButton(this);
				
				LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
		        		LinearLayout.LayoutParams.WRAP_CONTENT,
		        		LinearLayout.LayoutParams.WRAP_CONTENT);
		        Drawable d = Drawable.createFromPath(drawable_folder + "/combimeter_" + counter + "_grn.png");
		        button.setBackgroundDrawable(d);
		        llp2.width = (int)(width * 0.28);
				llp2.height = (int)(llp2.width * 0.6533333333333333);
				space = (width - llp2.width * max_column) / 6;
				llp2.setMargins(space, space, space, space);
		        button.setLayoutParams(llp2);
		        button.setTag(counter);
		        button.setOnClickListener(this);
		        layoutHorizontal.addView(button);
		        
		        if (column == max_column || counter == 19) {
		        	column = 0;
		        	linearLayout.addView(layoutHorizontal);
		        }
				
			}
		}
		
		LinearLayout colorLinearLayout = new LinearLayout(this);
		colorLinearLayout.setBackgroundColor(Color.GREEN);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT,
	    		20);
		llp2.setMargins(space, 0, space, 0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		colorLinearLayout.setLayoutParams(llp2);
		mainLinearLayout.addView(colorLinearLayout);
		mainLinearLayout.addView(linearLayout);
	}
	
	private void loadCombiBlueButtons() {
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(llp);
		LinearLayout layoutHorizontal = null;
		
		int counter = 0, column = 0;
		int max_column = 3;
		
		int space = 0;
		for (int i=0; i < 135; i++) {
			counter++;
			
			//Blue
			if (counter == 17)	{
	
				column++;
				if (column == 1) {
					layoutHorizontal = new LinearLayout(this);
					layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
					layoutHorizontal.setLayoutParams(llp);
				}
					
				ImageButton button = new ImageButton(this);
				LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
		        		LinearLayout.LayoutParams.WRAP_CONTENT,
		        		LinearLayout.LayoutParams.WRAP_CONTENT);
		        Drawable d = Drawable.createFromPath(drawable_folder + "/combimeter_" + counter + "_b.png");
		        button.setBackgroundDrawable(d);
		        llp2.width = (int)(width * 0.28);
				llp2.height = (int)(llp2.width * 0.6533333333333333);
				space = (width - llp2.width * max_column) / 6;
				llp2.setMargins(space, space, space, space);
		        button.setLayoutParams(llp2);
		        button.setTag(counter);
		        button.setOnClickListener(this);
		        layoutHorizontal.addView(button);
		        
		        if (column == max_column || counter == 17) {
		        	column = 0;
		        	linearLayout.addView(layoutHorizontal);
		        }
				
			}
		}
		LinearLayout colorLinearLayout = new LinearLayout(this);
		colorLinearLayout.setBackgroundColor(Color.BLUE);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT,
	    		20);
		llp2.setMargins(space, 0, space, 0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		colorLinearLayout.setLayoutParams(llp2);
		mainLinearLayout.addView(colorLinearLayout);
		mainLinearLayout.addView(linearLayout);
	}
	
	private void loadCombiGrayButtons() {
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(llp);
		LinearLayout layoutHorizontal = null;
		
		int counter = 0, column = 0;
		int max_column = 3;
		
		int space = 0;
		for (int i=0; i < 135; i++) {
			counter++;
			
			//Gray
			if (counter >= 21)	{
	
				column++;
				if (column == 1) {
					layoutHorizontal = new LinearLayout(this);
					layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
					layoutHorizontal.setLayoutParams(llp);
				}
					
				ImageButton button = new ImageButton(this);
				LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
		        		LinearLayout.LayoutParams.WRAP_CONTENT,
		        		LinearLayout.LayoutParams.WRAP_CONTENT);
		        // If the file cannot be decoded, createFromPath returns null and the button shows
		        // no background image.
		        Drawable d = Drawable.createFromPath(drawable_folder + "/combimeter_" + counter + "_g.png");
		        button.setBackgroundDrawable(d);
		        
		        llp2.width = (int)(width * 0.28);
				llp2.height = (int)(llp2.width * 0.6533333333333333);
				space = (width - llp2.width * max_column) / 6;
				llp2.setMargins(space, space, space, space);
		        button.setLayoutParams(llp2);
		        button.setTag(counter);
		        button.setOnClickListener(this);
		        layoutHorizontal.addView(button);
		        
		        // Without the counter == 135 check, the final one-button row would never be added,
		        // since column never reaches 3 there.
		        if (column == max_column || counter == 135) {
		        	column = 0;
		        	linearLayout.addView(layoutHorizontal);
		        }
				
			}
		}
		
		LinearLayout colorLinearLayout = new LinearLayout(this);
		colorLinearLayout.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT,
	    		20);
		llp2.setMargins(space, 0, space, 0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		colorLinearLayout.setLayoutParams(llp2);
		// Unlike the other loaders, only the rows are appended to mainLinearLayout here.
		mainLinearLayout.addView(linearLayout);
	}
	
	@Override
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
	 * Closes this screen, returning to the previous activity on the back stack.
	 */
	public void onButtonClick(View v) {
		finish();
	}
	
	/**
	 * Opens ChapterContent with the info book type and the InfoScrollToWL scroll target as extras.
	 */
	public void onInfoClick(View v) {
		Intent intent = new Intent(this, ChapterContent.class);
		intent.putExtra("epubtype", EpubContent.InfoEpub);
		intent.putExtra("infoscrollto", ChapterContent.InfoScrollToWL);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ChapterContent.class);
		intent.putExtra("epubtype", EpubContent.CombiEpub);
		System.out.println(v.getTag().toString());
		intent.putExtra("index", Integer.parseInt(v.getTag().toString()) - 1);
		startActivity(intent);
	}
}
