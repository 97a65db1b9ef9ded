/*
 * Fragment pager for tabs: pages come from a fixed list of fragments and their titles from a
 * parallel array, while FragmentPagerAdapter handles attaching them.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * tab之间切换适配器
 * 
 */
public class TypePagerAdapter extends FragmentPagerAdapter {

	private List fragments = null;
	private int selectedIndex = 0;
	private String[] titles = null;

	public TypePagerAdapter(FragmentManager fm, List fragments, String[] titles) {
		super(fm);
		this.fragments  = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// A position past the end falls back to the first fragment; with three fragments, position
		// 3 returns the fragment at index 0.
		return position<fragments.size()?(Fragment)fragments.get(position):(Fragment)fragments.get(0);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are indexed by the same position as fragments, so a non-empty array needs at
		// least as many entries as there are fragments; a null or empty array defers to the
		// superclass.
		return titles!=null&&titles.length>0?titles[position]:super.getPageTitle(position);
	}
	
	@Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
        // This removes the fragment's view and then lets the superclass detach the fragment
        // through the FragmentManager.
        container.removeView(((Fragment)fragments.get(position)).getView());  
        super.destroyItem(container, position, object);
    }  
	
}
