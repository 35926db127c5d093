/*
 * Shows a seven-page swipeable tutorial in a ViewPager, with a row of bullet dots and
 * Next/Previous buttons, and returns RESULT_OK when Next is pressed on the last page. onCreate
 * inflates the layout and applies the stored language, then init wires the adapter, the dots and
 * the listeners. The page-change listener is the only place that updates currentPage, redraws the
 * dots and relabels the buttons. The button handlers only ask the pager to move and read
 * currentPage. The dot count is fixed at 7, and Next finishes only when currentPage reaches 6, so
 * the adapter's page count has to match it.
 */
package com.symera.kimmilyonerbilgiyarismasi;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import objects.Methods;
import objects.SliderAdapter;
import objects.SoundEffects;

public class HowToActivity extends AppCompatActivity {

    SliderAdapter sliderAdapter;
    TextView[] mDots;

    /**
     * Mirrors the pager's selected page. Because only onPageSelected assigns it, setCurrentItem
     * calls from the buttons update it through the listener and not directly.
     */
    int currentPage = 0;

    ViewPager viewPager;
    LinearLayout llDots;
    TextView btnNext, btnPrev;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to);

        // Sets the default Locale and the resource configuration from Datas.language.
        Methods.setLanguage4Activity(getBaseContext());

        init();
    }

    public void init() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");

        viewPager = findViewById(R.id.viewPager);
        llDots = findViewById(R.id.llDots);
        btnNext = findViewById(R.id.btnNext);
        btnPrev = findViewById(R.id.btnPrevious);

        btnNext.setTypeface(typeface);
        btnPrev.setTypeface(typeface);

        sliderAdapter = new SliderAdapter(this);

        viewPager.setAdapter(sliderAdapter);

        // Draws the initial dot row with page 0 highlighted; every later redraw comes from
        // onPageSelected.
        addDotsIndicator(0);

        viewPager.addOnPageChangeListener(pageChangeListener);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance(HowToActivity.this).clickSound();

                // With 7 dots, pages 0 to 5 move one page forward. On page 6 the activity finishes
                // with RESULT_OK and an empty Intent.
                if (currentPage < mDots.length-1) {
                    viewPager.setCurrentItem(currentPage + 1);
                }
                else if (currentPage == mDots.length-1) {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance(HowToActivity.this).clickSound();

                // On page 0 this button is made invisible and disabled by onPageSelected, so this
                // handler is meant to run only from page 1 onward.
                viewPager.setCurrentItem(currentPage - 1);
            }
        });
    }

    public void addDotsIndicator(int position) {
        // Rebuilds the whole row with new TextViews on every call instead of recolouring the
        // existing ones. position must lie in 0..6, or mDots[position] throws
        // ArrayIndexOutOfBoundsException.
        mDots = new TextView[7];
        llDots.removeAllViews();

        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new TextView(this);
            // The HTML entity renders as a bullet character.
            mDots[i].setText(Html.fromHtml("&#8226;"));
            mDots[i].setTextSize(35);
            mDots[i].setTextColor(getResources().getColor(R.color.colorTransparentWhite));

            llDots.addView(mDots[i]);
        }

        if (mDots.length > 0) {
            mDots[position].setTextColor(getResources().getColor(R.color.white));
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The dots are redrawn before currentPage is stored, and both happen before the button
            // states are set.
            addDotsIndicator(position);
            currentPage = position;

            // Three cases. The first page hides and disables Previous. The last page shows
            // Previous and gives Next the finish label. Any other page shows both buttons and
            // restores the normal Next label.
            if (position == 0) {
                btnNext.setEnabled(true);
                btnPrev.setEnabled(false);
                btnPrev.setVisibility(View.INVISIBLE);
            } else if (position == mDots.length - 1) {
                btnNext.setEnabled(true);
                btnPrev.setEnabled(true);
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setText(R.string.how_to_finish);
            } else {
                btnNext.setEnabled(true);
                btnPrev.setEnabled(true);
                btnPrev.setVisibility(View.VISIBLE);
                btnNext.setText(R.string.btn_next);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * super.onBackPressed is not called, so the back key only plays the click sound. The tutorial
     * can be left only through Next on the last page.
     */
    @Override
    public void onBackPressed() {
        SoundEffects.getInstance(HowToActivity.this).clickSound();
    }
}
