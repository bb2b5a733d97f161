/*
 * Supplies the home screen's swipe pages: levels, badges and modules fragments, titled from string
 * resources. Outside test mode getCount returns 2, so the modules page exists only when
 * Utility.TEST_MODE is set.
 */
package com.welritia.ingles.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welritia.ingles.R;
import com.welritia.ingles.fragments.BadgeList;
import com.welritia.ingles.fragments.HomeFragment;
import com.welritia.ingles.fragments.ModulesFragment;
import com.welritia.ingles.util.Utility;

public class HomeContainerPagerAdapter extends FragmentStatePagerAdapter {
	
	Context context;
	private String tabTitles[] = null;
	
	public HomeContainerPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context=context;
		tabTitles = new String[] { context.getResources().getString(R.string.levels), context.getResources().getString(R.string.badges), context.getResources().getString(R.string.modules) };
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
		// Builds a new fragment each time the pager asks for one. A position outside 0 to 2
		// returns null.
		switch (position) {
		case 0:
			fragment = new HomeFragment();
			break;
		case 1:
			fragment = new BadgeList();
			break;
		case 2:
			fragment = new ModulesFragment();
			break;
		default:
			break;

		}
		return fragment;
		
		
	}

	@Override
	public int getCount() {
		return Utility.TEST_MODE ? tabTitles.length : 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}

}
