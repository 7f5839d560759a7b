/*
 * Builds a scrolling screen of image buttons in colour-coded sections, each button opening one
 * chapter of an epub. onCreate inflates the layout and records the screen size in loadViews, then
 * runs five loaders in the order red, yellow, green, blue, gray. Each loader appends a 20-pixel
 * coloured bar and a grid of buttons, three per row, to the shared mainLinearLayout, which is
 * finally put into the ScrollView. Each button's image is read from a PNG under drawable_folder
 * and its tag is its number, which onClick turns into a zero-based chapter index for
 * ChapterContent. loadViews must run before the loaders, because they size buttons from the width
 * field.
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

import q30.mobio.com.infinitydriverguide.circleview.CircleLayout;
import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.utility.Values;

public class CombimeterActivity1test extends Activity implements
        View.OnClickListener, CircleLayout.OnItemSelectedListener,
        CircleLayout.OnItemClickListener,
        CircleLayout.OnRotationFinishedListener,
        CircleLayout.OnCenterClickListener {
    private LinearLayout mainLinearLayout;
    /**
     * Evaluated when the activity instance is constructed, so Values.path and Values.car_path must
     * already hold their values by then; button images are read from this folder on the file
     * system at run time.
     */
    String drawable_folder = Values.path + Values.car_path + "/drawables";
    private ImageButton backBtn, infoBtn;
    private ScrollView sc;
    /**
     * height and width are screen pixels filled in by loadViews; every loader reads width, so a
     * loader called before loadViews would size its buttons from 0.
     */
    private int height, width, layout_height, top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.combimeter);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.combibg);
        // backBtn must be looked up before loadViews runs, because loadViews reads the size of its
        // bitmap.
        backBtn = (ImageButton) findViewById(R.id.back);
        infoBtn = (ImageButton) findViewById(R.id.info);
        // for scroll view
        mainLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mainLinearLayout.setLayoutParams(llp);
        // Order matters: loadViews sets sc, width and height, which the loaders and the addView
        // below depend on; the loader order also fixes the on-screen order of the sections from
        // top to bottom.
        loadViews();
        loadCombiRedButtons();
        loadCombiYellowButtons();
        loadCombiGreenButtons();
        loadCombiBlueButtons();
        loadCombiGrayButtons();

        // A ScrollView accepts a single direct child, which is why every section is first
        // collected into mainLinearLayout.
        sc.addView(mainLinearLayout);
    }

    private void loadViews() {
        sc = (ScrollView) findViewById(R.id.scrollview);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        // The back button's image must be a BitmapDrawable for this cast to succeed; its width and
        // height set the button measurements used below.
        Bitmap b = ((BitmapDrawable) backBtn.getDrawable()).getBitmap();
        int w = b.getWidth();
        int h = b.getHeight();

        // The 0.78 height is replaced at 232 by 75% of the screen height.
        LinearLayout.LayoutParams llpsc = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, (int) (height * .78));
        LinearLayout.LayoutParams llBackButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams llInfoButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These fixed pixel margins are replaced at 242 and 243 by values derived from the screen
        // width.
        llInfoButton.setMargins(570, 4, 0, 0);
        llBackButton.setMargins(30, 4, 0, 0);
        // With a 1280-pixel-high screen, top is 192; layout_height is first 490 and ends as 960
        // after 231, so the 75% figure is the one that remains in the field and in llpsc.
        top = (int) (height * 0.15);
        layout_height = (int) (height * 0.3828);

        llpsc.setMargins(0, top, 0, 0);
        System.out.println("layout: " + width + ":" + height + ":"
                + this.getResources().getDisplayMetrics().densityDpi);
        top = (int) (height * 0.15);
        llpsc.setMargins(0, top, 0, 0);
        layout_height = (int) (height * 0.75);
        llpsc.height = layout_height;

        // button dimensions:
        int left_margin = (int) (width * 0.0375);
        int button_width = w;
        // Places the second button flush with the right margin. With width 720 and a bitmap 80
        // wide, left_margin is 27 and this gives 720 - 54 - 160 = 506.
        int distance_of_second_button = width - left_margin * 2 - button_width
                * 2;
        // Same example: 506 / 2 - 40 = 213, the offset that would centre a third button between
        // the two.
        int distance_of_middle_button = (width - left_margin * 2 - button_width * 2) / 2
                - button_width / 2;
        // The cast applies to the difference before the integer division: for height 1280 and a
        // bitmap 60 high, (128.0 - 60) gives 68, then 68 / 2 = 34, centring the button in the top
        // 10% of the screen.
        int button_top_margin = (int) (0.1 * height - h) / 2;
        llBackButton.setMargins(left_margin, button_top_margin, 0, 0);
        llInfoButton.setMargins(distance_of_second_button, button_top_margin,
                0, 0);
    }

    private void loadCombiRedButtons(){
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(llp);
        // counter runs from 1 to 135 in step with the loop and is the button number; column counts
        // the buttons in the row being filled and goes back to 0 when that row is closed.
        int counter = 0;
        int button_num1,button_num2;
        int column = 0;
        int max_column = 3;
        LinearLayout layoutHorizontal = null;

        //create buttons and add to the main layout
        // all red buttons share one set of layout params
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each button is 28% of the screen width, with height at 0.6533 of that width: for width
        // 720 that is 201 by 131.
        llp1.width = ((int) (width * 0.28));
        llp1.height = ((int) (llp1.width * 0.6533333333333333));
        // Three buttons, each with a margin on both sides, make six gaps: (720 - 603) / 6 = 19, so
        // a row takes 3 * 201 + 6 * 19 = 717 of the 720 pixels.
        int space = (width - llp1.width * max_column) / 6;
        llp1.setMargins(space, space, space, space);
        button_num1 = 2;
        button_num2 = 5;
        for (int j = 0; j < 135; j++) {
            counter++;
            // Selects six numbers, 2, 5, 6, 7, 8 and 9, which fill two rows of three.
            if (counter == button_num1 || counter == button_num2 || counter == 6 || counter == 7 || counter == 8 || counter == 9) {
                column++;
                // The first button of a row creates a new horizontal LinearLayout; later buttons
                // are added to that same row.
                if (column == 1) {
                    layoutHorizontal = new LinearLayout(this);
                    layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                    layoutHorizontal.setLayoutParams(llp);
                }
                ImageButton button = new ImageButton(this);
                // Builds a path such as drawable_folder + "/combimeter_2_r.png"; createFromPath
                // returns null if the file cannot be decoded, and the button then has no
                // background image.
                Drawable d = Drawable.createFromPath(drawable_folder + "/combimeter_" + counter + "_r.png");
                button.setBackgroundDrawable(d);
                button.setLayoutParams(llp1);
                // The tag is the button number that onClick converts into a chapter index.
                button.setTag(counter);
                button.setOnClickListener(this);
                layoutHorizontal.addView(button);
                // A row is added once it holds three buttons, or when the last selected number
                // comes up, so a shorter last row is still added.
                if (column == max_column || counter == 9) {
                    column = 0;
                    linearLayout.addView(layoutHorizontal);
                }
            }
        }
        // Added before the grid, so the coloured bar sits above its section; its side margins
        // reuse space so it lines up with the button edges.
        LinearLayout colorLinearLayout = new LinearLayout(this);
        colorLinearLayout.setBackgroundColor(Color.RED);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 20);
        llp2.setMargins(space, 0, space, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        colorLinearLayout.setLayoutParams(llp2);
        mainLinearLayout.addView(colorLinearLayout);
        mainLinearLayout.addView(linearLayout);
    }
    private void loadCombiYellowButtons(){
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(llp);
        int counter = 0;
        int column = 0;
        int max_column = 3;
        int space = 0;
        LinearLayout layoutHorizontal = null;
        for (int j = 0; j < 135; j++) {
            counter++;

            // Ten numbers give rows of 3, 3, 3 and 1, the single last row being closed by the
            // check for 20; number 6 is also in the red set, so two buttons, with different image
            // files, both carry tag 6.
            if (counter == 1 || counter == 3||counter == 4||counter == 6||counter == 10||counter == 13||counter == 15||counter == 16||counter == 18||counter == 20) {
                column++;
                if (column == 1) {
                    layoutHorizontal = new LinearLayout(this);
                    layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                    layoutHorizontal.setLayoutParams(llp);
                }
                ImageButton button = new ImageButton(this);
                // Each button gets its own parameters object, but with the same width, height and
                // margins as the red section.
                LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                Drawable d = Drawable.createFromPath(drawable_folder + "/combimeter_" + counter + "_y.png");
                button.setBackgroundDrawable(d);
                llp3.width = ((int) (width * 0.28));
                llp3.height = ((int) (llp3.width * 0.6533333333333333));
                // space is recomputed for each button; the coloured bar at 349 uses the value left
                // by the last button, which is the same for all of them.
                space = (width - llp3.width * max_column) / 6;
                llp3.setMargins(space, space, space, space);
                button.setLayoutParams(llp3);
                button.setTag(counter);
                button.setOnClickListener(this);
                layoutHorizontal.addView(button);
                if (column == max_column || counter == 20) {
                    column = 0;
                    linearLayout.addView(layoutHorizontal);
                }
            }
        }
        LinearLayout colorLinearLayout = new LinearLayout(this);
        colorLinearLayout.setBackgroundColor(Color.YELLOW);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 20);
        llp2.setMargins(space, 0, space, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        colorLinearLayout.setLayoutParams(llp2);
        mainLinearLayout.addView(colorLinearLayout);
        mainLinearLayout.addView(linearLayout);
    }
    private void loadCombiGreenButtons(){
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(llp);
        int counter = 0;
        int column = 0;
        int max_column = 3;
        LinearLayout layoutHorizontal = null;
        int space = 0;
        for (int j = 0; j < 135; j++) {
            counter++;
            // Four numbers, 11, 12, 14 and 19, give one full row and one row holding only 19,
            // closed by the check for 19.
            if (counter == 11 || counter == 12||counter == 14||counter == 19) {
                column++;
                if (column == 1) {
                    layoutHorizontal = new LinearLayout(this);
                    layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                    layoutHorizontal.setLayoutParams(llp);
                }
                ImageButton button = new ImageButton(this);
                LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Green images use the _grn suffix, which keeps them apart from the gray _g files.
                Drawable d = Drawable.createFromPath(drawable_folder + "/combimeter_" + counter + "_grn.png");
                button.setBackgroundDrawable(d);
                llp3.width = ((int) (width * 0.28));
                llp3.height = ((int) (llp3.width * 0.6533333333333333));
                space = (width - llp3.width * max_column) / 6;
                llp3.setMargins(space, space, space, space);
                button.setLayoutParams(llp3);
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
                LinearLayout.LayoutParams.MATCH_PARENT, 20);
        llp2.setMargins(space, 0, space, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        colorLinearLayout.setLayoutParams(llp2);
        mainLinearLayout.addView(colorLinearLayout);
        mainLinearLayout.addView(linearLayout);
    }
    private void loadCombiBlueButtons(){
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(llp);
        int counter = 0;
        int column = 0;
        int max_column = 3;
        LinearLayout layoutHorizontal = null;
        int space = 0;
        for (int j = 0; j < 135; j++) {
            counter++;
            // Only number 17 is selected, so column never reaches three and the row of one is
            // closed by the check for 17.
            if (counter == 17) {
                column++;
                if (column == 1) {
                    layoutHorizontal = new LinearLayout(this);
                    layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                    layoutHorizontal.setLayoutParams(llp);
                }
                ImageButton button = new ImageButton(this);
                LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                Drawable d = Drawable.createFromPath(drawable_folder + "/combimeter_" + counter + "_b.png");
                button.setBackgroundDrawable(d);
                llp3.width = ((int) (width * 0.28));
                llp3.height = ((int) (llp3.width * 0.6533333333333333));
                space = (width - llp3.width * max_column) / 6;
                llp3.setMargins(space, space, space, space);
                button.setLayoutParams(llp3);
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
                LinearLayout.LayoutParams.MATCH_PARENT, 20);
        llp2.setMargins(space, 0, space, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        colorLinearLayout.setLayoutParams(llp2);
        mainLinearLayout.addView(colorLinearLayout);
        mainLinearLayout.addView(linearLayout);
    }
    private void loadCombiGrayButtons(){
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(llp);
        int counter = 0;
        int column = 0;
        int max_column = 3;
        LinearLayout layoutHorizontal = null;
        int space = 0;
        for (int j = 0; j < 135; j++) {
            counter++;
            // Every number from 21 to 135 is selected: 115 buttons form 38 rows of three plus a
            // last row holding only 135, which the check for 135 closes.
            if (counter >= 21) {
                column++;
                if (column == 1) {
                    layoutHorizontal = new LinearLayout(this);
                    layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                    layoutHorizontal.setLayoutParams(llp);
                }
                ImageButton button = new ImageButton(this);
                LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Gray images use the _g suffix, for example combimeter_21_g.png.
                Drawable d = Drawable.createFromPath(drawable_folder + "/combimeter_" + counter + "_g.png");
                button.setBackgroundDrawable(d);
                llp3.width = ((int) (width * 0.28));
                llp3.height = ((int) (llp3.width * 0.6533333333333333));
                space = (width - llp3.width * max_column) / 6;
                llp3.setMargins(space, space, space, space);
                button.setLayoutParams(llp3);
                button.setTag(counter);
                button.setOnClickListener(this);
                layoutHorizontal.addView(button);
                if (column == max_column || counter == 135) {
                    column = 0;
                    linearLayout.addView(layoutHorizontal);
                }
            }
        }
        LinearLayout colorLinearLayout = new LinearLayout(this);
        colorLinearLayout.setBackgroundColor(Color.GRAY);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 20);
        llp2.setMargins(space, 0, space, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        colorLinearLayout.setLayoutParams(llp2);
        mainLinearLayout.addView(colorLinearLayout);
        mainLinearLayout.addView(linearLayout);
    }

    /**
     * These lifecycle methods only call the superclass and add no behaviour.
     */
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
     * Closes this screen and returns to the previous activity.
     */
    public void onButtonClick(View v) {
        finish();
    }

    /**
     * Opens ChapterContent on the info epub, passing InfoScrollToWL as the position to scroll to.
     */
    public void onInfoClick(View v) {
        Intent intent = new Intent(CombimeterActivity1test.this, ChapterContent.class);
        intent.putExtra("epubtype", EpubContent.InfoEpub);
        intent.putExtra("infoscrollto", ChapterContent.InfoScrollToWL);
        startActivity(intent);
    }

    /**
     * Only the grid buttons register this listener, so the tag is always the Integer button
     * number; it is converted to a zero-based index, for example tag 17 gives index 16.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(CombimeterActivity1test.this, ChapterContent.class);
        intent.putExtra("epubtype", EpubContent.CombiEpub);
        intent.putExtra("index", Integer.parseInt(v.getTag().toString()) - 1);
        startActivity(intent);
    }

    /**
     * Empty bodies satisfy the CircleLayout listener interfaces; selection, item clicks, centre
     * clicks and rotation do nothing here.
     */
    @Override
    public void onItemSelected(View view) {

    }

    @Override
    public void onItemClick(View view) {

    }

    @Override
    public void onCenterClick() {

    }

    @Override
    public void onRotationFinished(View view) {

    }
}
