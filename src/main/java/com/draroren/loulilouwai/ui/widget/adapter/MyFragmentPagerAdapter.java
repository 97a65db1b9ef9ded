/*
 * Feeds a ViewPager from a fragment list that can be replaced at runtime through setFragments.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	
	private List fragments;
	private FragmentManager fragmentManager;

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fragmentManager = fm;
	}

	@Override
	public int getCount() {
		// fragments stays null until setFragments is called, so that call must come before the
		// pager asks for a count.
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}
	
    @Override
    public int getItemPosition(Object object) {
    	// Returning POSITION_NONE makes each notifyDataSetChanged discard every current page and
    	// rebuild it from the new list.
    	return POSITION_NONE;
    }
	
	public void setFragments(List fragments) {
		if (this.fragments != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			for (Fragment f : (List<Fragment>) this.fragments) {
				ft.remove(f);
			}
			// The old fragments are removed and the transaction is executed at once, because
			// FragmentPagerAdapter looks fragments up by a tag built from the position. Otherwise
			// it would reattach an old fragment instead of calling getItem for the new one.
			ft.commit();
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
}
