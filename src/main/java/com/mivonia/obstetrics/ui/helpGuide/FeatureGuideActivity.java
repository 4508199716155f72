/*
 * Shows a five-page picture guide in a ViewPager with a row of dot indicators, Next and Skip
 * buttons, and a seven-second auto-advance. The page adapter posts the timer when the first page
 * is built, and each page change re-arms it. Running past the last page, or pressing Skip, ends
 * the guide: when the intent extra "FromPage" is "FAQ" the activity just finishes, otherwise
 * launchHomeScreen records that the guide was seen and opens HomeActivity.
 */
package com.mivonia.obstetrics.ui.helpGuide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.utils.StorageUtil;

/**
 * This activity contains Guide for how to use the Application
 */
public class FeatureGuideActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager featureGuideViewPager;
    private LinearLayout featureGuideDotsLayout;
    private StorageUtil featureGuideStore;
    private Button featureGuideBtnSkip, featureGuideBtnNext;
    /**
     * Single source for the page count, used by the adapter, the dot row, the last-page check and
     * the end-of-guide tests.
     */
    private int featureGuideLayoutsCount = 5;
    /**
     * Defaults to empty, so without a "FromPage" extra the guide always ends by opening
     * HomeActivity.
     */
    private String featureGuideFromPage = "";
    private Handler handler = new Handler();
    /**
     * Auto-advance step: from the last page, index 4, i becomes 5, which is not below 5, so the
     * guide ends instead of moving; from page 2 it animates to page 3.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int i = featureGuideViewPager.getCurrentItem();
            if (i >= featureGuideLayoutsCount) {
                i = 0;
            } else {
                i = i + 1;
            }
            if (i < featureGuideLayoutsCount) {
                featureGuideViewPager.setCurrentItem(i, true);
            } else {
                if (featureGuideFromPage.equals("FAQ")) {
                    finish();
                } else {
                    launchHomeScreen();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initialization();
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("FromPage")) {
            featureGuideFromPage = getIntent().getExtras().getString("FromPage");
        }

        addBottomDots(0);
        featureGuideViewPager.setAdapter(new MyViewPagerAdapter());
        featureGuideViewPager.addOnPageChangeListener(viewPagerPageChangeListener);
    }

    private void initialization() {
        featureGuideStore = StorageUtil.getInstance(getApplicationContext());
        featureGuideViewPager = findViewById(R.id.view_pager);

        featureGuideDotsLayout = findViewById(R.id.layoutDots);
        featureGuideBtnSkip = findViewById(R.id.btn_skip);
        featureGuideBtnNext = findViewById(R.id.btn_next);
        featureGuideBtnSkip.setOnClickListener(this);
        featureGuideBtnNext.setOnClickListener(this);
    }

    /**
     * Rebuilds every dot on each call and colours only currentPage white, so currentPage must lie
     * between 0 and featureGuideLayoutsCount minus 1.
     */
    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[featureGuideLayoutsCount];
        featureGuideDotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(ContextCompat.getColor(FeatureGuideActivity.this, R.color.tabcolor));
            featureGuideDotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(ContextCompat.getColor(FeatureGuideActivity.this, R.color.white));
    }

    /**
     * Returns the page index offset from the current one; Next passes +1.
     */
    private int getItem(int i) {
        return featureGuideViewPager.getCurrentItem() + i;
    }

    private void launchHomeScreen() {
        featureGuideStore.setBoolean("isFirstLaunchFeatureGuide", true);
        // Removes the pending auto-advance so it cannot fire again once this activity has handed
        // over to HomeActivity.
        handler.removeCallbacks(runnable);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
            // On the last page Next reads Start and Skip is hidden; any other page restores both.
            if (position == featureGuideLayoutsCount - 1) {
                featureGuideBtnNext.setText(getString(R.string.start));
                featureGuideBtnSkip.setVisibility(View.GONE);
            } else {
                featureGuideBtnNext.setText(getString(R.string.next));
                featureGuideBtnSkip.setVisibility(View.VISIBLE);
            }
            // Clearing before posting keeps a single pending step and restarts the seven-second
            // countdown after every swipe or button press.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 7000);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // From page 4 this gives 5, which fails the bound check and ends the guide the
                // same way the timer does.
                int nextPage = getItem(+1);
                if (nextPage < featureGuideLayoutsCount) {
                    featureGuideViewPager.setCurrentItem(nextPage);
                } else {
                    if (featureGuideFromPage.equals("FAQ")) {
                        finish();
                    } else {
                        launchHomeScreen();
                    }
                }
                break;
            case R.id.btn_skip:
                if (featureGuideFromPage.equals("FAQ")) {
                    finish();
                } else {
                    launchHomeScreen();
                }
                break;
        }
    }
    /**
     * Supplies one inflated slide per position, each with its own background image, and uses that
     * view itself as the page key.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = null;
            if (layoutInflater != null) {
                view = layoutInflater.inflate(R.layout.help_guide_slides_container, container, false);
            }
            if (view != null) {
                if (position == 0) {
                    view.setBackgroundResource(R.drawable.fguide1);
                    // Starts the first auto-advance countdown; later ones are scheduled by
                    // onPageSelected.
                    handler.postDelayed(runnable, 7000);
                } else if (position == 1) {
                    view.setBackgroundResource(R.drawable.fguide2);
                } else if (position == 2) {
                    view.setBackgroundResource(R.drawable.fguide3);
                } else if (position == 3) {
                    view.setBackgroundResource(R.drawable.fguide4);
                } else if (position == 4) {
                    view.setBackgroundResource(R.drawable.fguide5);
                }
                // The view must be added to the container here, because the ViewPager only keeps
                // the returned key.
                container.addView(view);
            }
            return view;
        }


        @Override
        public int getCount() {
            return featureGuideLayoutsCount;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Identity check matching instantiateItem, which returns the view as the page object.
            return view == obj;
        }
    }
}
