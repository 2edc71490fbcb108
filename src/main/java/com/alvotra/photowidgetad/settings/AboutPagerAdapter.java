package com.alvotra.photowidgetad.settings;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager adapter over the activity's prebuilt page views. The object returned for each position
 * is the View itself, so the page count follows activity.pages.
 */
class AboutPagerAdapter extends PagerAdapter {

    final AboutActivity activity;

    AboutPagerAdapter(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // A plain identity check is enough because instantiateItem returns the page View as its
        // key object.
        return view == object;
    }


    @Override
    public int getItemPosition(Object object) {
        // The default result tells the pager every page keeps its position, so
        // notifyDataSetChanged does not rebuild pages that already exist.
        return super.getItemPosition(object);
    }

    /**
     * Only detaches the view from the pager; it stays in activity.pages so the same instance can
     * be added again later.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(activity.pages.get(position));

    }

    /**
     * Create the page for the given position.  The adapter is responsible
     * for adding the view to the container given here, although it only
     * must ensure this is done by the time it returns from
     * {@link #finishUpdate(View)}.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return Returns an Object representing the new page.  This does not
     * need to be a View, but can be some other container of the page.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        // Only positions 5 and 4 get a click listener, which forwards to the activity. Every other
        // page is added without one. Each call sets a new listener, replacing any earlier one.
        if(position==5){
            View view= activity.pages.get(position);
            view.setOnClickListener(new PageFiveClickListener(this));
            ((ViewPager) container).addView(view);
            // Decoration runs after addView, so the view is already attached when the decorator
            // sees it.
            activity.pageDecorator.decorate(view, position);
            return view;
        }

        if(position==4){
            View view= activity.pages.get(position);
            view.setOnClickListener(new PageFourClickListener(this));
            ((ViewPager) container).addView(view);
            activity.pageDecorator.decorate(view, position);
            return view;
        }

        ((ViewPager) container).addView(activity.pages.get(position));
        // Same order as above: attach first, then decorate, then return the View as the page key.
        activity.pageDecorator.decorate(activity.pages.get(position), position);
        return activity.pages.get(position);
    }

    /**
     * Called when the a change in the shown pages has been completed.  At this
     * point you must ensure that all of the pages have actually been added or
     * removed from the container as appropriate.
     *
     * @param container The containing View which is displaying this adapter's
     *                  page views.
     */
    @Override
    public void finishUpdate(View container) {

    }

    /**
     * Save any instance state associated with this adapter and its pages that should be
     * restored if the current UI state needs to be reconstructed.
     *
     * @return Saved state for this adapter
     */
    @Override
    public Parcelable saveState() {
        // Nothing is saved; the pages are rebuilt from the activity's list.
        return null;
    }

    /**
     * Called at the beginning of a series of changes to the current pages
     * being displayed, impacting a window. May be called
     * independent of the current state of the window being updated (e.g.
     * animating the previous window is complete); this method should not
     * block waiting for this.
     *
     * @param container The containing window which is displaying this
     *                  adapter's pages.
     */
    @Override
    public void startUpdate(View container) {

    }

    /**
     * Restore any instance state associated with this adapter and its pages
     * that was previously saved by {@link #saveState}.  This will only
     * happen on a window that was previously saved with
     * some state, so there is no need to clear existing state associated with
     * the pages in this view.
     *
     * @param state  State previously saved by a call to {@link #saveState}
     * @param loader A ClassLoader that should be used to instantiate any restored
     *               objects.  This is important in case the state being restored includes
     *               custom subclasses of View.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

}
