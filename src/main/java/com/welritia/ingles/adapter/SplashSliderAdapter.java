/*
 * Makes a new fragment on each request, because the state adapter may drop pages and ask for them
 * again.
 */
package com.welritia.ingles.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welritia.ingles.fragments.SplashSliderFragment;

/**
 * Intro slider pages: SplashSliderFragment with its "position" argument 0 to 2.
 */
public class SplashSliderAdapter extends FragmentStatePagerAdapter {

	private static final int PAGE_COUNT = 3;

	public SplashSliderAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		SplashSliderFragment fragment = new SplashSliderFragment();
		Bundle bundle = new Bundle();
		// The fragment reads the key "position" to know which of the three slides to show.
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
