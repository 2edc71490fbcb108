/*
 * Pager adapter for the settings tabs. It serves five fragments held in PhotoFragmentActivity's
 * static fields and titles read from string resources. The page count comes from
 * PhotoFragmentActivity.fragmentList, so that list and the tab fields must be filled before the
 * pager uses this adapter.
 */
package com.alvotra.photowidgetad.settings;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alvotra.photowidgetad.R;

public class PhotoTabsAdapter extends FragmentStatePagerAdapter 
{
	final PhotoFragmentActivity activity;

	private final String[] tabTitles;
	
	public PhotoTabsAdapter(PhotoFragmentActivity activity, FragmentManager fm) 
	{
		super(fm);
		this.activity = activity;
		this.tabTitles = new String[] { activity.getString(R.string.fragment_effect), activity.getString(R.string.interval), activity.getString(R.string.fragment_frame),
				activity.getString(R.string.fragment_pro), activity.getString(R.string.recommend_tab) };
	}

	@Override
    public CharSequence getPageTitle(int position) 
	{
		// Positions beyond the five titles get an empty title instead of an index error.
		if(position < tabTitles.length)
			return tabTitles[position];
		else
			return "";
    }
	
	@Override
    public int getCount() 
	{
        return PhotoFragmentActivity.fragmentList.size();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) 
    {
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) 
    {
    	// Any position of 4 or more returns fifthTab.
    	if(position == 0)
    		return PhotoFragmentActivity.firstTab;
    	else if(position == 1)
    		return PhotoFragmentActivity.secondTab;
    	else if(position == 2)
    		return PhotoFragmentActivity.thirdTab;
    	else if(position == 3)
    		return PhotoFragmentActivity.fourthTab;
    	else
    		return PhotoFragmentActivity.fifthTab;
    }
}
