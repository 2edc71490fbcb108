/*
 * Keeps the page indicator dots in step with the pager: the selected page's dot turns white and
 * the rest turn black.
 */
package com.alvotra.photowidgetad.settings;

import androidx.viewpager.widget.ViewPager;

import com.alvotra.photowidgetad.R;

class PageChangeDotsListener implements  ViewPager.OnPageChangeListener
{

    final AboutActivity activity;

    PageChangeDotsListener(AboutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // This assumes there is one dot for every page, since the position indexes the dots array
        // directly.
        for (int i=0; i< activity.dots.length; i++)
        {
            activity.dots[position].setBackgroundResource(R.drawable.guide_dot_white);

            if (position!=i)
                activity.dots[i].setBackgroundResource(R.drawable.guide_dot_black);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }
}
