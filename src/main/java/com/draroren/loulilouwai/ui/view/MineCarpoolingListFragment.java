/*
 * Shows two swipeable pages of the user's carpools: a release page at index 0 and a join page at
 * index 1. They sit in a ViewPager with two tab layouts above it. The views are looked up in
 * onActivityCreated before listeners and pages are set up. A tab click and a page swipe both end
 * in updateTabs, which swaps the arrow and underline drawables so the highlighted tab matches the
 * shown page. PageChangeListener also slides the pager horizontally on each selection, using
 * currentPage as the start offset.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.adapter.CollectionPagerAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MineCarpoolingListFragment extends BaseFragment {
	private int selectedTab;
	private TextView rentImg;
	private TextView saleImg;
	private ImageView rentLine;
	private ImageView saleLine;
	private LinearLayout rentLayout;
	private LinearLayout saleLayout;
	private ViewPager viewPager;
	/**
	 * Together with scrollBase, this is read only once, when PageChangeListener is constructed, to
	 * size the slide distance per page.
	 */
	private int leftPadding;
	private MineCarpoolingReleaseFragment releaseFragment;
	private MineCarpoolingJoinFragment joinFragment;
	private CollectionPagerAdapter pagerAdapter;
	/**
	 * The page order here fixes the tab indices: 0 is the release fragment and 1 is the join
	 * fragment.
	 */
	private List fragments = new ArrayList();
	private int scrollBase = 0;
	/**
	 * Written by onPageScrollStateChanged with the ViewPager scroll state and by onPageSelected
	 * with the selected page index, so it holds whichever was written last.
	 */
	private int currentPage = 0;

	public MineCarpoolingListFragment() {
	}

	public MineCarpoolingListFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the root comes back unattached and the framework adds it
		// to the container.
		View view = inflater.inflate(R.layout.mine_carpooling_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must come first, because setClickListeners and initPager use the views it
		// looks up.
		setTitle("我的拼车");
		initTitleBar();
		initViews();
		setClickListeners();
		initPager();
	}

	public void initViews() {
		View view = getView();
		rentLayout = (LinearLayout) view.findViewById(R.id.carpooling_rental_house_rent_layout);
		saleLayout = (LinearLayout) view.findViewById(R.id.carpooling_rental_house_sale_layout);
		rentImg = (TextView) view.findViewById(R.id.carpooling_rental_house_rent_img);
		saleImg = (TextView) view.findViewById(R.id.carpooling_rental_house_sale_img);
		rentLine = (ImageView) view.findViewById(R.id.carpooling_rental_house_rent_xian);
		saleLine = (ImageView) view.findViewById(R.id.carpooling_rental_house_sale_xian);
		// Tab 0 is highlighted from the start to match initPager's setCurrentItem(0).
		rentImg.setBackgroundResource(R.drawable.down_arrow);
		viewPager = (ViewPager) view.findViewById(R.id.mViewPager_carpooling);
		// The listener is built here, so its indicatorWidth is fixed from scrollBase and
		// leftPadding as they stand now.
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private void initPager() {
		// If initPager runs again on this instance, the list is emptied first so it holds exactly
		// two pages rather than four.
		if (this.fragments.size() != 0) {
			this.fragments.clear();
		}
		releaseFragment = new MineCarpoolingReleaseFragment(activity);
		fragments.add(releaseFragment);
		joinFragment = new MineCarpoolingJoinFragment(activity);
		fragments.add(joinFragment);
		// Uses the child manager because the pages are nested inside this fragment.
		pagerAdapter = new CollectionPagerAdapter(getChildFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}

	private void setClickListeners() {
		rentLayout.setOnClickListener(this);
		saleLayout.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.carpooling_rental_house_rent_layout:
			// updateTabs gives immediate feedback; when the page actually changes, onPageSelected
			// applies the same update again.
			updateTabs(0);
			selectedTab = 0;
			viewPager.setCurrentItem(0);
			break;
		case R.id.carpooling_rental_house_sale_layout:
			updateTabs(1);
			selectedTab = 1;
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Only 0 and 1 change anything; any other index leaves the drawables as they are.
	 */
	private void updateTabs(int index) {
		if (index == 0) {
			rentImg.setBackgroundResource(R.drawable.down_arrow);
			saleImg.setBackgroundResource(R.drawable.mine_more_btn);
			rentLine.setBackgroundResource(R.drawable.blue_line);
			saleLine.setBackgroundResource(R.drawable.mine_horizontal);
		} else if (index == 1) {
			rentImg.setBackgroundResource(R.drawable.mine_more_btn);
			saleImg.setBackgroundResource(R.drawable.down_arrow);
			rentLine.setBackgroundResource(R.drawable.mine_horizontal);
			saleLine.setBackgroundResource(R.drawable.blue_line);
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		int indicatorWidth = MineCarpoolingListFragment.this.scrollBase
				* 2 + MineCarpoolingListFragment.this.leftPadding;
		int doubleWidth = this.indicatorWidth * 2;

		/**
		 * state is the ViewPager scroll state (0 idle, 1 dragging, 2 settling), stored into
		 * currentPage and then used to choose which tab layout becomes focusable.
		 */
		public void onPageScrollStateChanged(int state) {
			MineCarpoolingListFragment.this.currentPage = state;
			if (MineCarpoolingListFragment.this.currentPage == 1) {
				saleLayout.setFocusable(true);
			} else if (MineCarpoolingListFragment.this.currentPage == 0) {
				rentLayout.setFocusable(true);
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LogUtils.debug("onPageScrolled" + position);
		}

		public void onPageSelected(int position) {
			// The start offset is read before currentPage is overwritten. For example, with a
			// width w and currentPage 0, selecting page 1 slides from 0 to w. setFillAfter keeps
			// the pager at the end offset.
			Animation animation = new TranslateAnimation(this.indicatorWidth
					* MineCarpoolingListFragment.this.currentPage,
					this.indicatorWidth * position, 0.0F, 0.0F);
			MineCarpoolingListFragment.this.currentPage = position;
			animation.setFillAfter(true);
			animation.setDuration(300L);
			viewPager.startAnimation(animation);
			updateTabs(position);
		}
	}
}
