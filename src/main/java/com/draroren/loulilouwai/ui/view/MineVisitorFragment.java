/*
 * Builds a four-tab visitor screen. A ViewPager holds one MineVisitorItemFrament per entry of
 * tabStatuses, each given its index as a status argument. Tapping a tab's text highlights that tab
 * and moves the pager to it; swiping fires onPageSelected, which animates and highlights.
 * currentIndex is shared by the page listener callbacks. onActivityCreated finds the views, binds
 * the clicks and then builds the pager.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.adapter.TabPagerAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ValidFragment lint check is suppressed because the class declares a constructor that takes
 * arguments.
 */
@SuppressLint("ValidFragment")
public class MineVisitorFragment extends BaseFragment   {
	private TextView leftTab, haveEnteredTab, notEnteredTab, allTab;
	private ViewPager viewPager;
	private List fragments = new ArrayList<>();
	/**
	 * currentIndex is written both by onPageScrollStateChanged and by onPageSelected, and
	 * onPageSelected reads it as the animation's start.
	 */
	private int currentIndex = 0, tabOffset, tabWidthFactor = 0;
	private TabPagerAdapter tabAdapter;

	public MineVisitorFragment() {
		super();
	}

	public MineVisitorFragment(Activity context) {
		super();
		this.activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.mine_visitor_layout, null);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		setTitle(getString(R.string.visitor_txt));
		initTitleBar();
		initTabViews();
		bindTabClicks();
		setupPager();
	}

	private void bindTabClicks() {
		// All four tabs route to onClick below, which calls the base class handler before matching
		// the view id.
		leftTab.setOnClickListener(this);
		haveEnteredTab.setOnClickListener(this);
		notEnteredTab.setOnClickListener(this);
		allTab.setOnClickListener(this);
	}

	public void initTabViews() {
		View root = getView();
		allTab = (TextView) getView().findViewById(R.id.all_visitor_list);

		notEnteredTab = (TextView) getView().findViewById(R.id.not_entered_list);
		haveEnteredTab = (TextView) getView().findViewById(R.id.have_entered_list);
		leftTab = (TextView) getView().findViewById(R.id.left_list);

		viewPager = (ViewPager) root.findViewById(R.id.mViewPager_visitor);
		// The listener is created here, so its cursor widths are computed from tabWidthFactor and
		// tabOffset as they stand at this moment.
		viewPager.setOnPageChangeListener(new TabPageListener());
	}

	private void setupPager() {
		// Clearing first keeps repeated calls from stacking duplicate pages. Page i gets the
		// status String.valueOf(i), so the third tab receives "2".
		if (fragments.size() != 0) {
			fragments.clear();
		}
		for (int i = 0; i < tabStatuses.length; i++) {
			Bundle arguments = new Bundle();
			arguments.putString("status", i + "");
			MineVisitorItemFrament fragment = new MineVisitorItemFrament(activity);
			fragment.setArguments(arguments);
			fragments.add(fragment);
		}
		tabAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments,
				tabStatuses);
		viewPager.setAdapter(tabAdapter);
		// A limit equal to the tab count keeps all four pages alive, so each page loads its list
		// once instead of being rebuilt when swiped away.
		viewPager.setOffscreenPageLimit(tabStatuses.length);
		viewPager.setCurrentItem(0);

	}

	public class TabPageListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, when the listener is constructed; later changes to the two fields do not
		 * affect it.
		 */
		int cursorWidth = tabWidthFactor * 2 + tabOffset;
		int doubleCursorWidth = cursorWidth * 2;

		@Override
		public void onPageScrollStateChanged(int state) {
			// state is one of ViewPager's scroll states (0 idle, 1 dragging, 2 settling) and it
			// overwrites currentIndex, which onPageSelected then reads.
			currentIndex = state;
			if (currentIndex == 1) {
				notEnteredTab.setFocusable(true);
			} else if (currentIndex == 0) {
				allTab.setFocusable(true);
			} else if (currentIndex == 2) {
				haveEnteredTab.setFocusable(true);
			} else if (currentIndex == 3) {
				leftTab.setFocusable(true);
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			LogUtils.debug("onPageScrolled" + position);
		}
		@Override
		public void onPageSelected(int position) {
			// Slides the whole pager horizontally from currentIndex × cursorWidth to position ×
			// cursorWidth. With a width of 100, going from 1 to 3 moves it from 100 to 300.
			// fillAfter keeps the end offset.
			Animation animation = new TranslateAnimation(
					currentIndex * (cursorWidth),
					position * (cursorWidth), 0, 0);
			currentIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			viewPager.startAnimation(animation);
			highlightTab(position);
		}

	}

	/**
	 * Every tab is reset to black before the selected one is recoloured. Positions outside 0 to 3
	 * leave the colours unchanged.
	 */
	private void highlightTab(int position) {
		if (position == 0) {
			resetTabColors();
			allTab.setTextColor(getResources().getColor(R.color.tab_text_checked));
		} else if (position == 1) {
			resetTabColors();
			notEnteredTab.setTextColor(getResources().getColor(R.color.tab_text_checked));
		} else if (position == 2) {
			resetTabColors();
			haveEnteredTab.setTextColor(getResources().getColor(R.color.tab_text_checked));
		} else if (position == 3) {
			resetTabColors();
			leftTab.setTextColor(getResources().getColor(R.color.tab_text_checked));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The ids map to the same indexes as tabStatuses: all 0, not entered 1, have entered 2,
		// left 3.
		if (id == R.id.all_visitor_list) {
			highlightTab(0);
			viewPager.setCurrentItem(0);

		} else if (id == R.id.not_entered_list) {
			highlightTab(1);
			viewPager.setCurrentItem(1);
		} else if (id == R.id.have_entered_list) {
			highlightTab(2);
			viewPager.setCurrentItem(2);
		} else if (id == R.id.left_list) {
			highlightTab(3);
			viewPager.setCurrentItem(3);
		}
	}

	private void resetTabColors() {
		leftTab.setTextColor(Color.BLACK);
		haveEnteredTab.setTextColor(Color.BLACK);
		notEnteredTab.setTextColor(Color.BLACK);
		allTab.setTextColor(Color.BLACK);
	}

	/**
	 * Field initializers run at construction, so this array is filled before setupPager loops over
	 * it.
	 */
	String[] tabStatuses = { "0", "1", "2","3" };
}
