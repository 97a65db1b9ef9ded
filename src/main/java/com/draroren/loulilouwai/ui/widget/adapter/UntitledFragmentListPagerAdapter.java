/*
 * Pages a caller-supplied list of fragments in a ViewPager. setFragments removes the old fragments
 * from the FragmentManager before swapping the list, and getItemPosition returns POSITION_NONE so
 * pages are rebuilt on notifyDataSetChanged.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class UntitledFragmentListPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private FragmentManager fragmentManager;

	public UntitledFragmentListPagerAdapter(final FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	public void setListFragment(final ArrayList<Fragment> fragmentslist) {
		fragments = fragmentslist;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(final int index) {
		return fragments.get(index);
	}

	@Override
	public int getItemPosition(final Object object) {
		return POSITION_NONE;
	}

	public void setFragments(List<Fragment> fragments) {
		if (this.fragments != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (Fragment f : this.fragments) {
				ft.remove(f);
			}
			ft.commit();
			// Runs the removal right away, so the old fragments are detached before the pager asks
			// for the new list.
			fragmentManager.executePendingTransactions();
		}

		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		return super.instantiateItem(container, position);
	}

	/**
	 * Empties the list in place without notifying the pager or removing fragments from the
	 * manager.
	 */
	public void clearList() {
		if (fragments != null) {
			fragments.clear();
		}
	}
}
