/*
 * Builds a tab strip with a single page, so the position is ignored and every request gets a new
 * DeleteModuleFiles fragment.
 */
package com.welritia.ingles.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welritia.ingles.R;
import com.welritia.ingles.fragments.DeleteModuleFiles;

/**
 * File tabs: one page, the downloaded lesson files of the chosen module.
 */
public class FileContainerPageAdapter extends FragmentStatePagerAdapter {

	/**
	 * Kept only to look up the tab title string.
	 */
	Context context;

	public FileContainerPageAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		return new DeleteModuleFiles();
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Every page gets the same title, since there is only one.
		return context.getString(R.string.delete_files_tab);
	}
}
