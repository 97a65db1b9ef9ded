/*
 * Presents the user's published listings as two swipeable tabs in a ViewPager: page 0 holds the
 * rent list and page 1 the sale list. setupPager builds both child fragments and hands them to a
 * CollectionPagerAdapter on the child fragment manager. Tapping a tab header and swiping a page
 * both end in updateTabs, which swaps the header and underline backgrounds. TabPageChangeListener
 * also runs a horizontal translate animation on page change, and it shares currentPage with the
 * rest of the fragment.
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

/**
 * @class 我发布的房源<br>
 *        <br>
 *        1>我发布的租房<br>
 *        2>我发布的售房<br>
 *        <br>
 */
@SuppressLint("ValidFragment")
public class MineReleaseHousingListFragment extends BaseFragment {

	private MineReleaseHouseRentListFragment houseRentFragment;// 租房列表
	private MineReleaseHouseSaleListFragment houseSaleFragment;// 售房列表

	/** 租房、售房 */
	private LinearLayout houseRentLayout,houseSaleLayout;
	private TextView houseRentText,houseSaleText;
	private ImageView houseRentLine,houseSaleLine;
	
	private ViewPager viewPager;// 页卡内容
	private int offsetX;// 主页底部横线距引导页左边的偏移
	/**
	 * Order is the page index: 0 for rent, 1 for sale. onClick and updateTabs rely on that order.
	 */
	private List fragments = new ArrayList();// 房源列表
	private int tabWidth = 0;
	/**
	 * Written with the ViewPager scroll state in onPageScrollStateChanged and with the page index
	 * in onPageSelected.
	 */
	private int currentPage = 0;
	private CollectionPagerAdapter pagerAdapter;

	public MineReleaseHousingListFragment() {
	}

	public MineReleaseHousingListFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_release_housing_rental_layout,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("我发布的房源");
		initTitleBar();
		initViews();
		bindClicks();
		setupPager();
	}

	public void initViews() {
		View v = getView();
		houseRentLayout = (LinearLayout) v.findViewById(R.id.mine_release_housing_rental_house_rent_layout);// 租房
		houseSaleLayout = (LinearLayout) v.findViewById(R.id.mine_release_housing_rental_house_sale_layout);// 售房
		houseRentText = (TextView) v
				.findViewById(R.id.mine_release_housing_rental_house_rent_img);// 租房文字
		houseSaleText = (TextView) v
				.findViewById(R.id.mine_release_housing_rental_house_sale_img);// 售房文字
		houseRentLine = (ImageView) v
				.findViewById(R.id.mine_release_housing_rental_house_rent_xian);// 租房线下标
		houseSaleLine = (ImageView) v
				.findViewById(R.id.mine_release_housing_rental_house_sale_xian);// 售房线下标
		// Marks the rent header as selected, to match the page 0 chosen in setupPager.
		houseRentText.setBackgroundResource(R.drawable.down_arrow);
		viewPager = (ViewPager) v.findViewById(R.id.mViewPager_housing_rental);
		// The listener is created here, so its field initializers read tabWidth and offsetX as
		// they stand at this moment.
		viewPager.setOnPageChangeListener(new TabPageChangeListener());
	}

	/**
	 * 设置支持滑动的View
	 */
	private void setupPager() {
		// Clearing first lets setupPager run again without duplicating pages; each run creates
		// fresh child fragments.
		if (fragments.size() != 0) {
			fragments.clear();
		}
		// 开始设置fragment
		houseRentFragment = new MineReleaseHouseRentListFragment(activity);
		fragments.add(houseRentFragment);
		houseSaleFragment = new MineReleaseHouseSaleListFragment(activity);
		fragments.add(houseSaleFragment);
		// The child fragment manager ties the two list pages' lifecycles to this fragment.
		pagerAdapter = new CollectionPagerAdapter(getChildFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}

	/**
	 * 绑定事件监听器
	 */
	private void bindClicks() {
		houseRentLayout.setOnClickListener(this);
		houseSaleLayout.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mine_release_housing_rental_house_rent_layout:
			// When the page actually changes, setCurrentItem also fires onPageSelected, which
			// calls updateTabs again with the same index.
			updateTabs(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.mine_release_housing_rental_house_sale_layout:
			updateTabs(1);
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * ViewPage具体业务
	 */
	public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		/** 下划线滑动的距离 */
		int slideStart = tabWidth * 2 + offsetX;
		int slideEnd = slideStart * 2;

		@Override
		public void onPageScrollStateChanged(int state) {
			// Receives ViewPager's scroll state (0 idle, 1 dragging, 2 settling), not a page
			// index, and sets focusable on a tab header for states 1 and 0.
			currentPage = state;
			if (currentPage == 1) {
				houseSaleLayout.setFocusable(true);
			} else if (currentPage == 0) {
				houseRentLayout.setFocusable(true);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LogUtils.debug("onPageScrolled" + position);
		}

		@Override
		public void onPageSelected(int position) {
			// The animation runs from slideStart times the previous currentPage to slideStart
			// times the new position; currentPage is replaced with the position only after the
			// animation is built.
			Animation animation = new TranslateAnimation(slideStart
					* currentPage, slideStart * position, 0, 0);
			currentPage = position;
			animation.setFillAfter(true);// 画面停留在最后
			animation.setDuration(300);
			viewPager.startAnimation(animation);
			updateTabs(position);
		}
	}

	/**
	 * Tab更新
	 */
	private void updateTabs(int tab) {
		// Only tabs 0 and 1 are handled; any other value changes nothing.
		if (tab == 0) {
			houseRentText.setBackgroundResource(R.drawable.down_arrow);
			houseSaleText.setBackgroundResource(R.drawable.mine_more_btn);
			houseRentLine.setBackgroundResource(R.drawable.blue_line);
			houseSaleLine.setBackgroundResource(R.drawable.mine_horizontal);
		} else if (tab == 1) {
			houseRentText.setBackgroundResource(R.drawable.mine_more_btn);
			houseSaleText.setBackgroundResource(R.drawable.down_arrow);
			houseRentLine.setBackgroundResource(R.drawable.mine_horizontal);
			houseSaleLine.setBackgroundResource(R.drawable.blue_line);
		}

	}
}
