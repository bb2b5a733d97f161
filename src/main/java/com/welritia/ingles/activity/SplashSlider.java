/*
 * Shows the intro pages in a ViewPager with a circle indicator. Swipes and the next button both
 * move through the pages, and the screen closes when the button is tapped on the page at index 2
 * or later. The result then goes back to Splash.
 */
package com.welritia.ingles.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.welritia.ingles.R;
import com.welritia.ingles.adapter.SplashSliderAdapter;
import com.viewpagerindicator.CirclePageIndicator;

public class SplashSlider extends AppCompatActivity {
    SplashSliderAdapter infoAdapter;
    ViewPager viewPager;
    ImageView mNextButton;
    /**
     * Kept equal to the visible page by onPageSelected, so after a swipe the button continues from
     * the right page.
     */
    int selectedSlider = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_slider);
        viewPager = (ViewPager) findViewById(R.id.info_pager);
        mNextButton = (ImageView) findViewById(R.id.next_btn);
        infoAdapter = new SplashSliderAdapter(getSupportFragmentManager());
        viewPager.setAdapter(infoAdapter);
        // Keeps up to three pages on each side of the current one loaded, so pages are not rebuilt
        // while paging.
        viewPager.setOffscreenPageLimit(3);
        CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.titles);
        titleIndicator.setViewPager(viewPager);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to the next page. The screen closes on the tap made on the last page.
                if (selectedSlider >= 2) finish();
                viewPager.setCurrentItem(++selectedSlider);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedSlider = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
