/*
 * Click listener for a tutorial page. It reaches the activity through the adapter's activity field
 * and calls onPageFiveClick, which shows the finish dialog.
 */
package com.alvotra.photowidgetad.settings;

import android.view.View;

/**
 * Forwards a tap on the page at position 5 to the activity's onPageFiveClick.
 */
class PageFiveClickListener implements View.OnClickListener {

    final AboutPagerAdapter pagerAdapter;

    PageFiveClickListener(AboutPagerAdapter pagerAdapter)
    {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onClick(View v) {

        pagerAdapter.activity.onPageFiveClick();
    }
}
