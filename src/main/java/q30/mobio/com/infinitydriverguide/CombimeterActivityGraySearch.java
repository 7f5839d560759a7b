/*
 * Builds a scrolling grid of numbered image buttons whose pictures are read from files under
 * Values.path and Values.car_path, and opens ChapterContent at the matching chapter when one is
 * tapped. onCreate inflates the layout and finds the back and info buttons. loadViews then reads
 * the display size into width and height and looks up the ScrollView. loadCombiGrayButtons can
 * size its buttons only after that, since it divides width into three columns. The grid shown
 * holds buttons 21 to 135, three per row, built inside mainLinearLayout, which is attached to the
 * ScrollView last. Each button carries its number as a tag, and onClick turns that tag into a
 * zero-based index.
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

public class CombimeterActivityGraySearch extends Activity implements
                                                      View.OnClickListener {

	/**
	 * Vertical container that every loadCombi*Buttons method appends to; it is added to the
	 * ScrollView once, at the end of onCreate.
	 */
	private LinearLayout mainLinearLayout;

	private ImageButton backBtn;

	private ImageButton infoBtn;

	/**
	 * Assigned in loadViews rather than onCreate, so the addView at the end of onCreate depends on
	 * loadViews having run first.
	 */
	private ScrollView sc;

	private int top;

	private int layout_height;

	/**
	 * Screen size in pixels, filled by loadViews; the button loaders size buttons from width, so
	 * called before loadViews they would compute zero-width buttons.
	 */
	private int height;

	private int width;

	/**
	 * Built once when the activity object is constructed, from whatever Values.path and
	 * Values.car_path hold at that moment; every button image is read from this folder as
	 * combimeter_<number>_<suffix>.png.
	 */
	String drawable_folder = Values.path + Values.car_path + "/drawables";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combimeter);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.combibg);
		// backBtn must be assigned before loadViews, which reads the bitmap behind its drawable.
		backBtn = (ImageButton) findViewById(R.id.back);
		infoBtn = (ImageButton) findViewById(R.id.info);

		mainLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mainLinearLayout.setLayoutParams(llp);

		// Order matters: loadViews fills width and sc, which the grid builder and the addView
		// below both need.
		loadViews();
		loadCombiGrayButtons();
		sc.addView(mainLinearLayout);

	}

	/**
	 * Reads the display size into the height and width fields and works out scroll-area and button
	 * margins from screen fractions and the back button's bitmap size.
	 */
	private void loadViews() {

		sc = (ScrollView) findViewById(R.id.scrollview);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		// The cast assumes the back button's drawable is a BitmapDrawable; any other drawable type
		// throws ClassCastException here.
		Bitmap backBitmap = ((BitmapDrawable) backBtn.getDrawable()).getBitmap();
		int backWidth = backBitmap.getWidth();
		int backHeight = backBitmap.getHeight();

		LinearLayout.LayoutParams llpsc = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				(int)(height*0.78));

		LinearLayout.LayoutParams llBackButton = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams llInfoButton = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		llInfoButton.setMargins(570, 4, 0, 0);
		llBackButton.setMargins(30, 4, 0, 0);

		top = (int) (height * 0.15);
		layout_height = (int) (height * 0.3828);
		llpsc.setMargins(0, top, 0, 0);
		System.out.println("layout: " + width + ":" + height + ":"
				+ getResources().getDisplayMetrics().densityDpi);
		top = (int) (height * 0.15);

		llpsc.setMargins(0, top, 0, 0);
		// The scroll area ends up 75% of the screen tall with a top margin of 15%, e.g. height
		// 1280 gives a margin of 192 and a height of 960.
		layout_height = (int) (height * 0.75);
		llpsc.height = layout_height;

		// 3.75% of the screen width on each side, e.g. width 720 gives 27.
		int left_margin = (int) ((width * 0.0375));
		int button_width = backWidth;
		// Left margin that pushes the info button to the right edge, e.g. width 720, button 60:
		// left_margin = 27, so 720 - 54 - 120 = 546.
		int distance_of_second_button = width - 2 * left_margin - (2 * button_width);

		// Half the gap left between the two side buttons, less half a button: with width 720 and
		// button 60 this is (720 - 54 - 120) / 2 - 30 = 243.
		int distance_of_middle_button = (width - 2 * left_margin - button_width * 2) / 2
				- button_width / 2;

		// The int cast applies to the difference before halving, centring the button in a band 10%
		// of the screen height tall, e.g. height 1280 and bitmap height 60 give (128 - 60) / 2 =
		// 34; a bitmap taller than the band makes the margin negative.
		int button_top_margin = (int) (0.1 * height - (backHeight)) / 2;

		llBackButton.setMargins(left_margin, button_top_margin, 0, 0);
		llInfoButton.setMargins(distance_of_second_button, button_top_margin,
				0, 0);
	}

	/**
	 * Adds a red 20-pixel bar and a three-column grid for the numbers 2 and 5 to 9, using the
	 * _r.png images. The loop walks counter from 1 to 135 and picks only the listed numbers, so
	 * buttons appear in ascending order; a row starts when column becomes 1 and is attached once
	 * it holds three buttons or the last listed number is reached.
	 */
	private void loadCombiRedButtons()

	{
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(llp);

		LinearLayout layoutHorizontal = null;

		int counter = 0;

		int column = 0;

		int max_column = 3;

		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each button is 28% of the screen width with a fixed aspect ratio; the leftover width is
		// split into six margins, left and right of each of three buttons, e.g. width 720 gives a
		// 201 by 131 button and space (720 - 603) / 6 = 19.
		llp2.width = (int) (width * 0.28);
		llp2.height = (int) (llp2.width * 0.6533333333333333);
		int space = (width - (llp2.width * max_column)) / (6);
		llp2.setMargins(space, space, space, space);

		for (int index = 0; index < 135; index++) {
			counter += 1;

			if (counter == 2 || counter == 5 || counter == 6 || counter == 7
					|| counter == 8 || counter == 9) {
				column = column + 1;
				if (column == 1) {
					layoutHorizontal = new LinearLayout(this);
					layoutHorizontal
							.setOrientation(LinearLayout.HORIZONTAL);

					layoutHorizontal.setLayoutParams(llp);
				}
				ImageButton button = new ImageButton(this);
				// createFromPath returns null when the file cannot be decoded, leaving the button
				// with no background.
				Drawable image = Drawable.createFromPath(drawable_folder+"/combimeter_"
						+ counter + "_r.png");
				button.setBackgroundDrawable(image);

				button.setLayoutParams(llp2);
				// The tag is the boxed counter, which onClick turns back into a number through
				// toString.
				button.setTag(counter);
				button.setOnClickListener(this);
				
				layoutHorizontal.addView(button);

				// If the listed numbers change, this final number must change with them, or a last
				// row with fewer than three buttons is built but never attached.
				if (column == 3 || counter == 9) {
					column = 0;
					linearLayout.addView(layoutHorizontal);
				}
			}

		}

		LinearLayout colorLinearLayout = new LinearLayout(this);
		colorLinearLayout.setBackgroundColor(Color.RED);
		LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 20);

		// Reusing space keeps the bar's ends in line with the outer button margins.
		llp3.setMargins(space, 0, space, 0);

		linearLayout.setOrientation(LinearLayout.VERTICAL);

		colorLinearLayout.setLayoutParams(llp3);

		// The bar goes in before its grid, so the section shows as a colored strip followed by its
		// buttons.
		mainLinearLayout.addView(colorLinearLayout);
		mainLinearLayout.addView(linearLayout);

	}

	/**
	 * Same layout as loadCombiRedButtons for ten numbers with _y.png images and a yellow bar, but
	 * each button gets its own LayoutParams. Ten buttons fill three rows and leave 20 alone in a
	 * fourth, which only the counter == 20 check attaches.
	 */
	private void loadCombiYellowButtons()

	{
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(llp);

		LinearLayout layoutHorizontal = null;

		int counter = 0;

		int column = 0;

		int max_column = 3;

		// Set only inside the loop, so it stays 0 unless some number matches; the bar's margins
		// reuse the last value.
		int space = 0;

		for (int index = 0; index < 135; index++) {
			counter += 1;

			if (counter == 1 || counter == 3 || counter == 4 || counter == 6
					|| counter == 10 || counter == 13 || counter == 15
					|| counter == 16 || counter == 18 || counter == 20) {

				column = column + 1;
				if (column == 1) {
					layoutHorizontal = new LinearLayout(this);
					layoutHorizontal
							.setOrientation(LinearLayout.HORIZONTAL);
					layoutHorizontal.setLayoutParams(llp);
				}
				ImageButton button = new ImageButton(this);
				LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				Drawable image = Drawable
						.createFromPath(drawable_folder+"/combimeter_"
								+ counter + "_y.png");
				button.setBackgroundDrawable(image);
				llp2.width = (int) (width * 0.28);
				llp2.height = (int) (llp2.width * 0.6533333333333333);
				space = (width - (llp2.width * max_column)) / (6);
				llp2.setMargins(space, space, space, space);
				button.setLayoutParams(llp2);
				button.setTag(counter);
				button.setOnClickListener(this);
				layoutHorizontal.addView(button);
				if (column == 3 || counter == 20) {
					column = 0;
					linearLayout.addView(layoutHorizontal);
				}
			}
		}

		LinearLayout colorLinearLayout = new LinearLayout(this);
		colorLinearLayout.setBackgroundColor(Color.YELLOW);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 20);
		llp2.setMargins(space, 0, space, 0);

		linearLayout.setOrientation(LinearLayout.VERTICAL);

		colorLinearLayout.setLayoutParams(llp2);
		mainLinearLayout.addView(colorLinearLayout);
		mainLinearLayout.addView(linearLayout);

	}

	/**
	 * Same pattern for 11, 12 and 14 in one row and 19 alone in a second, with _grn.png images and
	 * a green bar.
	 */
	private void loadCombiGreenButtons()

	{
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(llp);

		LinearLayout layoutHorizontal = null;

		int counter = 0;

		int column = 0;

		int max_column = 3;

		int space = 0;

		for (int index = 0; index < 135; index++) {
			counter += 1;

			if (counter == 11 || counter == 12 || counter == 14
					|| counter == 19) {

				column = column + 1;
				if (column == 1) {
					layoutHorizontal = new LinearLayout(this);
					layoutHorizontal
							.setOrientation(LinearLayout.HORIZONTAL);
					layoutHorizontal.setLayoutParams(llp);
				}
				ImageButton button = new ImageButton(this);
				LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				Drawable image = Drawable
						.createFromPath(drawable_folder+"/combimeter_"
								+ counter + "_grn.png");
				button.setBackgroundDrawable(image);
				llp2.width = (int) (width * 0.28);
				llp2.height = (int) (llp2.width * 0.6533333333333333);
				space = (width - (llp2.width * max_column)) / (6);
				llp2.setMargins(space, space, space, space);
				button.setLayoutParams(llp2);
				button.setTag(counter);
				button.setOnClickListener(this);
				layoutHorizontal.addView(button);
				if (column == 3 || counter == 19) {
					column = 0;
					linearLayout.addView(layoutHorizontal);
				}
			}
		}

		LinearLayout colorLinearLayout = new LinearLayout(this);
		colorLinearLayout.setBackgroundColor(Color.GREEN);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 20);
		llp2.setMargins(space, 0, space, 0);

		linearLayout.setOrientation(LinearLayout.VERTICAL);

		colorLinearLayout.setLayoutParams(llp2);
		mainLinearLayout.addView(colorLinearLayout);
		mainLinearLayout.addView(linearLayout);

	}

	/**
	 * Same pattern for the single number 17, with a _b.png image and a blue bar; the counter == 17
	 * check is what attaches its one-button row.
	 */
	private void loadCombiBlueButtons()

	{
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(llp);

		LinearLayout layoutHorizontal = null;

		int counter = 0;

		int column = 0;

		int max_column = 3;

		int space = 0;

		for (int index = 0; index < 135; index++) {
			counter += 1;

			if (counter == 17) {

				column = column + 1;
				if (column == 1) {
					layoutHorizontal = new LinearLayout(this);
					layoutHorizontal
							.setOrientation(LinearLayout.HORIZONTAL);
					layoutHorizontal.setLayoutParams(llp);
				}
				ImageButton button = new ImageButton(this);
				LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				Drawable image = Drawable
						.createFromPath(drawable_folder+"/combimeter_" + counter
								+ "_b.png");
				button.setBackgroundDrawable(image);
				llp2.width = (int) (width * 0.28);
				llp2.height = (int) (llp2.width * 0.6533333333333333);
				space = (width - (llp2.width * max_column)) / (6);
				llp2.setMargins(space, space, space, space);
				button.setLayoutParams(llp2);
				button.setTag(counter);
				button.setOnClickListener(this);
				layoutHorizontal.addView(button);
				if (column == 3 || counter == 17) {
					column = 0;
					linearLayout.addView(layoutHorizontal);
				}
			}
		}

		LinearLayout colorLinearLayout = new LinearLayout(this);
		colorLinearLayout.setBackgroundColor(Color.BLUE);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 20);
		llp2.setMargins(space, 0, space, 0);

		linearLayout.setOrientation(LinearLayout.VERTICAL);

		colorLinearLayout.setLayoutParams(llp2);
		mainLinearLayout.addView(colorLinearLayout);

		mainLinearLayout.addView(linearLayout);
	}

	/**
	 * Builds the grid that onCreate shows: every number from 21 to 135, 115 buttons, with _g.png
	 * images. That makes 38 full rows and one last row holding only 135, which the counter == 135
	 * check attaches.
	 */
	private void loadCombiGrayButtons()

	{
		LinearLayout linearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(llp);

		LinearLayout layoutHorizontal = null;

		int counter = 0;

		int column = 0;

		int max_column = 3;

		int space = 0;

		// counter is always index + 1, so it runs from 1 to 135, the highest number any of these
		// grids can hold.
		for (int index = 0; index < 135; index++) {
			counter += 1;

			// Numbers 1 to 20 all appear in the lists of the colored loaders instead.
			if (counter >= 21) {
				column = column + 1;
				if (column == 1) {
					layoutHorizontal = new LinearLayout(this);
					layoutHorizontal
							.setOrientation(LinearLayout.HORIZONTAL);

					layoutHorizontal.setLayoutParams(llp);
				}
				ImageButton button = new ImageButton(this);
				LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				Drawable image = Drawable
						.createFromPath(drawable_folder+"/combimeter_" + counter
								+ "_g.png");
				button.setBackgroundDrawable(image);
				llp2.width = (int) (width * 0.28);
				llp2.height = (int) (llp2.width * 0.6533333333333333);
				space = (width - (llp2.width * max_column)) / (6);
				llp2.setMargins(space, space, space, space);
				button.setLayoutParams(llp2);
				button.setTag(counter);
				button.setOnClickListener(this);
				layoutHorizontal.addView(button);
				if (column == 3 || counter == 135) {
					column = 0;
					linearLayout.addView(layoutHorizontal);
				}
			}
		}

		LinearLayout colorLinearLayout = new LinearLayout(this);
		colorLinearLayout.setBackgroundColor(Color.GRAY);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 20);
		llp2.setMargins(space, 0, space, 0);

		linearLayout.setOrientation(LinearLayout.VERTICAL);

		colorLinearLayout.setLayoutParams(llp2);

		// Only the grid is appended here, so the screen's content is this single block of rows.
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
	 * Closes this screen and returns to the activity below it.
	 */
	public void onButtonClick(View v) {
		finish();
	}

	/**
	 * Opens ChapterContent on the info book, passing InfoScrollToWL as the position to scroll to.
	 */
	public void onInfoClick(View v) {

		Intent intent = new Intent(this, ChapterContent.class);
		intent.putExtra("epubtype", EpubContent.InfoEpub);
		intent.putExtra("infoscrollto", ChapterContent.InfoScrollToWL);
		startActivity(intent);
	}

	/**
	 * Button numbers start at 1 while the index extra is zero-based, so button 21 opens index 20.
	 * The tag must parse as an integer; every button built here carries its counter.
	 */
	@Override
	public void onClick(View v) {

		Intent intent = new Intent(this, ChapterContent.class);
		intent.putExtra("epubtype", EpubContent.CombiEpub);
		System.out.println(v.getTag().toString());
		intent.putExtra("index", Integer.parseInt(v.getTag().toString())-1);
		startActivity(intent);

	}
}
