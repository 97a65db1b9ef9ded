/*
 * Shows two tabs of collected items in a ViewPager, with two text buttons acting as the tab bar.
 * setupPager uses the child fragment manager to put a CollectionCommodityFragment at index 0 and a
 * CollectionShangmenFragment at index 1. Button clicks restyle the tabs and move the pager.
 * PageChangeListener restyles the tabs again when a swipe selects a page, so buttons and page stay
 * in step.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.adapter.CollectionPagerAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ValidFragment", "ResourceAsColor"})
public class MineCollectionFragment extends BaseFragment {
	private List fragmentList = new ArrayList();
	private ViewPager viewPager;
	private TextView shangmenButton,shangpinButton;
	private CollectionPagerAdapter pagerAdapter;

	private ArrayList tabFragments = new ArrayList();

	// Holds the last value from either callback of PageChangeListener: a scroll state or a
	// selected page index.
	private int scrollState = 0;

	public MineCollectionFragment() {}
	public MineCollectionFragment(Activity activity) {
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_collection_layout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleBar();
		initViews();
		// initViews must run before setupPager and bindListeners, since both use the views it
		// finds.
		setupPager();
		bindListeners();
	}


	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * 初始化控件
	 */
	public void initViews(){
		View view =getView();

		shangpinButton =(TextView) view.findViewById(R.id.collection_shangpin_btn);
		shangmenButton = (TextView) view.findViewById(R.id.collection_shangmen_btn);
		viewPager = (ViewPager) view.findViewById(R.id.collection_viewpager);
	}

	/**
	 * 设置ViewPager
	 */
	private void setupPager() {
		int size =fragmentList.size();
		// Clearing first keeps a second call from leaving four fragments in the list.
		if(tabFragments.size() != 0){
			tabFragments.clear();
		}
		CollectionCommodityFragment collectionCommodityFragment = new CollectionCommodityFragment(mActivity);
		tabFragments.add(collectionCommodityFragment);

		CollectionShangmenFragment collectionShangmenFragment = new CollectionShangmenFragment(mActivity);
		tabFragments.add(collectionShangmenFragment);

		// Uses the child fragment manager because the tab fragments live inside this fragment.
		pagerAdapter = new CollectionPagerAdapter(getChildFragmentManager());
		pagerAdapter.setFragments(tabFragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(size);
	}

	public void bindListeners(){
		shangpinButton.setOnClickListener(this);
		shangmenButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.collection_shangpin_btn:
			// Styles the button at once. setCurrentItem then triggers onPageSelected when the page
			// changes, which applies the same styling.
			selectTab(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.collection_shangmen_btn:
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;
		}
	}


	/**
	 * 选择Tab
	 */
	private void selectTab(int index) {
		if (index == 0) {
			// Both tabs go back to their plain look first, so only the chosen button ends up
			// highlighted; an index other than 0 or 1 changes nothing.
			resetTabs();
			shangpinButton.setBackgroundResource(R.drawable.order_left_check);
			shangpinButton.setTextColor(getResources().getColor(R.color.white));
		} else if (index == 1) {
			resetTabs();
			shangmenButton.setBackgroundResource(R.drawable.order_right_check);
			shangmenButton.setTextColor(getResources().getColor(R.color.white));
		} 
	}

	/**
	 * 恢复Tab
	 */
	private void resetTabs() {
		shangmenButton.setBackgroundResource(R.drawable.order_right);
		shangpinButton.setBackgroundResource(R.drawable.order_left);
		shangmenButton.setTextColor(getResources().getColor(R.color.order_title_color));
		shangpinButton.setTextColor(getResources().getColor(R.color.order_title_color));
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			scrollState =arg0;
			// 0 and 1 are ViewPager's idle and dragging scroll states.
			if(scrollState ==0){
				shangpinButton.setFocusable(true);
			}else if(scrollState ==1){
				shangmenButton.setFocusable(true);
			}

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			LogUtils.debug("onPageScrolled" + arg0);
		}
		@Override
		public void onPageSelected(int arg0) {
			// Keeps the tab buttons matching a page reached by swiping.
			scrollState = arg0;
			selectTab(arg0);
		}
	}

}
