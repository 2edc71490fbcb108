package com.alvotra.photowidgetad.settings;

import android.view.View;

/**
 * Forwards a tap on the page at position 4 to the activity's onPageFourClick.
 */
class PageFourClickListener implements View.OnClickListener {


    final AboutPagerAdapter pagerAdapter;

    PageFourClickListener( AboutPagerAdapter pagerAdapter)
    {
        this.pagerAdapter = pagerAdapter;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {

        pagerAdapter.activity.onPageFourClick();
    }
}
