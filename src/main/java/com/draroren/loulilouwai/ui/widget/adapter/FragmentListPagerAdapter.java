/*
 * Pager adapter over a list of support-library fragments with optional titles. Fragments come in
 * at construction or through setFragments. That method removes the old fragments in one committed
 * transaction, runs it at once, stores the new list and notifies the pager. POSITION_NONE makes
 * every page count as changed on each notify.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	private FragmentManager fragmentManager;
	private List fragments;

	private String[] titles;

	public FragmentListPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
		this.fragmentManager = fragmentManager;
	}

	/** Pages given at once, with their titles. */
	public FragmentListPagerAdapter(FragmentManager fragmentManager, List fragments, String[] titles) {
		this(fragmentManager);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles, when given, need at least as many entries as there are fragments.
		return titles == null ? null : titles[position];
	}

	@Override
	public int getCount() {
		// Fragments must be set before the pager asks for a count, or this dereferences null.
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setFragments(List fragments) {
		if (this.fragments != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (Fragment f : (List<Fragment>) this.fragments) {
				ft.remove(f);
			}
			ft.commit();
			// Running the removal now means FragmentPagerAdapter's tag lookup won't return the old
			// fragments when pages are rebuilt.
			fragmentManager.executePendingTransactions();
		}
		this.fragments = fragments;
		notifyDataSetChanged();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		return super.instantiateItem(container, position);
	}
	
	@Override
	public Object instantiateItem(View container, final int position) {
		return super.instantiateItem(container, position);
	}
}
