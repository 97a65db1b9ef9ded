/*
 * Holds two child order lists, the goods list and OrderListDoorFragment, in a ViewPager under two
 * tab labels. Tab taps and page swipes both go through selectTab, so the highlighted label follows
 * the current page. An is_door extra of "1" in the host activity's intent opens the second page
 * first.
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

/**
 * 全部订单Fragment
 *
 */
@SuppressLint({"ValidFragment", "ResourceAsColor"})
public class OrderListFragment extends BaseFragment {
	private ViewPager viewPager;
	private CollectionPagerAdapter pagerAdapter;
	// Nothing here adds to it, so setupPager reads a count of 0.
	private List pageList = new ArrayList();
	private ArrayList fragments = new ArrayList();
	private TextView goodsTab, doorTab;
	private int initialTab = 0;
	private int scrollState = 0;
	private String isDoor;

	public OrderListFragment() {
	}

	public OrderListFragment(Activity context) {
		activity = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.order_list_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before setupPager, which checks it to choose the starting page.
		isDoor = activity.getIntent().getStringExtra("is_door");
		initTitleBar();
		findViews();
		setupPager();
		bindListeners();
		if (initialTab == 1) {
			initTitleBar();
		}
	}

	private void findViews() {
		View view = getView();
		goodsTab = (TextView) view.findViewById(R.id.order_list_layout_goods_title);
		doorTab = (TextView) view.findViewById(R.id.order_list_layout_door_title);
		viewPager = (ViewPager) view.findViewById(R.id.order_list_layout_viewpager);

	}

	private void setupPager() {
		int count = pageList.size();
		// Emptied before rebuilding, so the adapter always gets exactly the two pages added below.
		if (!(fragments.size() == 0)) {
			fragments.clear();
		}

		OrderListGoodsFragment goodsFragment = new OrderListGoodsFragment(activity);
		fragments.add(goodsFragment);
		OrderListDoorFragment doorFragment = new OrderListDoorFragment(activity);
		fragments.add(doorFragment);

		// The child fragment manager keeps the two pages nested in this fragment.
		pagerAdapter = new CollectionPagerAdapter(getChildFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		// count is 0 here. ViewPager raises limits below 1 to 1, which with two pages keeps the
		// other page alive.
		viewPager.setOffscreenPageLimit(count);

		if ("1".equals(isDoor)) {
			// The label is set by hand because the page listener is attached only later, in
			// bindListeners, so onPageSelected does not fire for this change.
			selectTab(1);
			viewPager.setCurrentItem(1);
		}

	}

	private void bindListeners() {
		goodsTab.setOnClickListener(this);
		doorTab.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new PageChangeListener());		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.order_list_layout_goods_title) {
			selectTab(0);
			viewPager.setCurrentItem(0);
		} else if (id == R.id.order_list_layout_door_title) {
			selectTab(1);
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * 改变TAB颜色
	 */
	private void selectTab(int i) {
		// Both labels are reset first, so only the chosen one ends highlighted. Values other than
		// 0 and 1 change nothing.
		if (i == 0) {
			resetTabs();
			goodsTab.setBackgroundResource(R.drawable.order_left_check);
			goodsTab.setTextColor(getResources().getColor(R.color.white));
		} else if (i == 1) {
			resetTabs();
			doorTab.setBackgroundResource(R.drawable.order_right_check);
			doorTab.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 重置Tab颜色
	 */
	@SuppressLint("NewApi")
	private void resetTabs() {
		goodsTab.setBackgroundResource(R.drawable.order_left);
		doorTab.setBackgroundResource(R.drawable.order_right);
		goodsTab.setTextColor(getResources().getColor(R.color.order_title_color));
		doorTab.setTextColor(getResources().getColor(R.color.order_title_color));
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
			// The argument is a ViewPager scroll state (0 idle, 1 dragging), not a page index, and
			// it decides which label becomes focusable.
			scrollState = position;
			if (scrollState == 0)
				goodsTab.setFocusable(true);
			else if (scrollState == 1)
				doorTab.setFocusable(true);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LogUtils.debug("onPageScrolled"+position);
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the labels in step with swipes. After a tab tap this repeats the selectTab
			// that already ran.
			scrollState = position;
			selectTab(position);
		}

	}
}
