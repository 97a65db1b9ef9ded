/*
 * Holds a two-page ViewPager for publishing rental listings (page 0) and sale listings (page 1),
 * with a tab row whose arrows and underlines follow the current page. The starting page comes from
 * the host intent's "released_type" extra. After that, currentType is kept in step with tab clicks
 * and page selection, and onActivityResult uses it to choose a child. onActivityCreated sets
 * things up in order: views first, then click listeners, then the pager with its two child
 * fragments.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
public class ReleasedHousingRentalFragment extends BaseFragment {

	private LinearLayout rentLayout;
	private LinearLayout saleLayout;
	private ImageView rentLine;
	private ImageView saleLine;

	private ReleasedHouseRentFragment rentFragment;

	/**
	 * Child pages in pager order: index 0 is the rent form and index 1 is the sale form.
	 * currentType and the tab positions refer to this order.
	 */
	private List fragments = new ArrayList();

	private ViewPager viewPager;
	private TextView rentTab;
	private TextView saleTab;

	private CollectionPagerAdapter pagerAdapter;

	private ReleasedHouseSaleFragment saleFragment;

	/* 每个tab宽度 */
	private int tabSize;

	/* 背景图片偏移量 */
	private int tabOffset = 0;

	/* 当前页面 */
	private int currentPage = 0;

	/* 当前页面类型 */
	private int currentType;

	/**
	 * Stores the host activity in mActivity; onActivityCreated reads the starting page from that
	 * activity's intent.
	 */
	public ReleasedHousingRentalFragment(Activity c) {
		mActivity = c;
	}

	public ReleasedHousingRentalFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.released_housing_rental_layout,
				null);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing extra gives 0, so the rent page opens by default.
		currentType = mActivity.getIntent().getIntExtra("released_type", 0);
		setTitle("房屋租售");
		initTitleBar();
		initViews();
		setListeners();
		setupPager();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.debug("就是任性的");
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded by currentType, which tracks tab clicks and swipes.
		if (currentType == 0)
			rentFragment.onActivityResult(requestCode, resultCode, data);
		else if (currentType == 1)
			saleFragment.onActivityResult(requestCode, resultCode, data);
	}

	public void initViews() {
		View rootView = getView();
		rentLayout = (LinearLayout) rootView
				.findViewById(R.id.released_housing_rental_house_rent_layout);
		saleLayout = (LinearLayout) rootView
				.findViewById(R.id.released_housing_rental_house_sale_layout);
		rentTab = (TextView) rootView
				.findViewById(R.id.released_housing_rental_house_rent_img);
		saleTab = (TextView) rootView
				.findViewById(R.id.released_housing_rental_house_sale_img);

		rentLine = (ImageView) rootView
				.findViewById(R.id.released_housing_rental_house_rent_xian);
		saleLine = (ImageView) rootView
				.findViewById(R.id.released_housing_rental_house_sale_xian);
		rentTab.setBackgroundResource(R.drawable.down_arrow);
		viewPager = (ViewPager) rootView
				.findViewById(R.id.mViewPager_released_housing_rental);
		// The listener's offsets are fixed when it is built here, from the values tabOffset and
		// tabSize hold at that moment.
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private void setupPager() {

		// Clearing first keeps the list at exactly two pages if setup runs again.
		if (fragments.size() != 0)
			fragments.clear();

		rentFragment = new ReleasedHouseRentFragment();
		fragments.add(rentFragment);
		saleFragment = new ReleasedHouseSaleFragment();
		fragments.add(saleFragment);
		// The child fragment manager keeps the page fragments nested under this fragment.
		pagerAdapter = new CollectionPagerAdapter(getChildFragmentManager());
		pagerAdapter.setFragments(fragments);

		viewPager.setAdapter(pagerAdapter);
		// Opens the page chosen by the intent extra.
		viewPager.setCurrentItem(currentType);
	}

	/**
	 * 监听小图标
	 **/
	private void setListeners() {
		rentLayout.setOnClickListener(this);
		saleLayout.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.released_housing_rental_house_rent_layout:
			// A tab click updates the tabs, currentType and the page together. When the page
			// actually changes, onPageSelected also fires and repeats the same updates.
			updateTabs(0);
			currentType = 0;
			viewPager.setCurrentItem(0);
			break;
		case R.id.released_housing_rental_house_sale_layout:
			updateTabs(1);
			currentType = 1;
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换选项卡背景
	 **/
	private void updateTabs(int position) {
		// Only positions 0 and 1 change anything; other values leave the tabs as they are.
		if (position == 0) {
			rentTab.setBackgroundResource(R.drawable.down_arrow);
			saleTab.setBackgroundResource(R.drawable.mine_more_btn);

			rentLine.setBackgroundResource(R.drawable.blue_line);
			saleLine.setBackgroundResource(R.drawable.mine_horizontal);
		} else if (position == 1) {
			rentTab.setBackgroundResource(R.drawable.mine_more_btn);
			saleTab.setBackgroundResource(R.drawable.down_arrow);

			rentLine.setBackgroundResource(R.drawable.mine_horizontal);
			saleLine.setBackgroundResource(R.drawable.blue_line);
		}
	}

	/**
	 * ViewPager 滑动监听
	 **/
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * For example, with tabOffset 10 and tabSize 100, offSet is 120 and mSet is 240.
		 */
		int offSet = tabOffset * 2 + tabSize;// 移动的偏移量和图片的偏移量的和
		int mSet = offSet * 2;// 两页切换时滚动的偏移量

		@Override
		public void onPageScrollStateChanged(int state) {
			// Stores the raw scroll state in currentPage; state 1 makes the sale tab focusable and
			// state 0 makes the rent tab focusable. onPageSelected then uses currentPage as the
			// animation's start before replacing it with the page index.
			currentPage = state;
			if (currentPage == 1) {
				saleLayout.setFocusable(true);
			} else if (currentPage == 0) {
				rentLayout.setFocusable(true);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LogUtils.debug("onPageScrolled" + position);
		}

		@Override
		public void onPageSelected(int position) {
			// Slides the pager from offSet times currentPage to offSet times the new position over
			// 300 ms and keeps the end position. For example, with offSet 120, moving from page 0
			// to page 1 slides from 0 to 120 pixels. currentType follows swipes here just as it
			// follows clicks.
			Animation anim = new TranslateAnimation(offSet * currentPage, offSet
					* position, 0, 0);
			currentPage = position;
			currentType = position;
			anim.setFillAfter(true);
			anim.setDuration(300);
			viewPager.startAnimation(anim);

			updateTabs(position);
		}

	}

}
