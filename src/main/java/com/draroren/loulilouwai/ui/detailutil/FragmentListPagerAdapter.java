/*
 * Serves a fixed list of fragments to a FragmentPagerAdapter and uses a parallel list of strings
 * as page titles, so position i maps to fragments.get(i) and titles.get(i).
 */
package com.draroren.loulilouwai.ui.detailutil;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	private List<? extends Fragment> fragments;
	private List<String> titles;

	public void setTitleList(List<String> b) {
		this.titles = b;
	}

	public FragmentListPagerAdapter(FragmentManager fm, List<? extends Fragment> data, List<String> titlelist) {
		super(fm);
		fragments = data;
		titles = titlelist;
	}

	@Override
	public Fragment getItem(int arg0) {

		return fragments.get(arg0);
	}

	@Override
	public int getCount() {

		return fragments.size();
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// The page count comes from fragments alone, so titles needs at least as many entries; a
		// shorter or null list throws here.
		return titles.get(position);
	}
}
