/*
 * Serves a fixed list of fragments and optional titles to a ViewPager. FragmentPagerAdapter keeps
 * each created fragment in the manager, and destroyItem also detaches that fragment's view from
 * the pager container.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 功能描述:fragment分页适配器
 */
public class AbFragmentPagerAdapter extends FragmentPagerAdapter {

	/* 界面列表 */
	private List fragments = null;

	/* 当前Item */
	private int index = 0;

	/* 设置标题 */
	private String[] titles = null;

	/**
	 * 构造函数
	 */
	public AbFragmentPagerAdapter(FragmentManager fm, List fragments,
			String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// When titles is non-empty it needs an entry for every page; a shorter array throws
		// ArrayIndexOutOfBoundsException at the later positions.
		if (titles != null && titles.length > 0) {
			return titles[position];
		} else {
			return super.getPageTitle(position);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView(((Fragment) fragments.get(position)).getView());
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// An out-of-range position falls back to the first fragment: with three fragments,
		// getItem(5) returns fragments.get(0).
		if (position < fragments.size()) {
			return (Fragment) fragments.get(position);
		} else {
			return (Fragment) fragments.get(0);
		}
	}

}
