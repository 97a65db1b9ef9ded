/*
 * Hosts two pages in a ViewPager, a HotPostFragment and a MyCircleFragment, under two header
 * layouts that act as tabs, and keeps the highlighted header in step with the pager whether the
 * user taps a header or swipes. The title bar's right buttons open the message screen, or the
 * login screen when no user id is stored. On resume and after an activity result it reloads user
 * info for a logged-in user, and result code 20174 also refreshes the hot posts. A second touch on
 * the first header within 500 ms asks the hot-post page to refresh.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.OwnersOfSmallSpeakersEntity;
import com.draroren.loulilouwai.ui.widget.adapter.UntitledFragmentListPagerAdapter;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed for the constructors that take activities.
 */
@SuppressLint("ValidFragment")
public class BuildingCircleFragment extends BaseFragment implements
		View.OnTouchListener, AdapterView.OnItemClickListener {
	private TextView goodsTitle;
	private TextView doorTitle;
	private TextView goodsTitleBg;
	private TextView doorTitleBg;
	private RelativeLayout goodsTitleLayout;
	private RelativeLayout doorTitleLayout;
	private UntitledFragmentListPagerAdapter pagerAdapter;
	/**
	 * Set in initFragments; onActivityResult checks it for null before refreshing.
	 */
	public HotPostFragment hotPostFragment;
	private ViewPager viewPager;
	/**
	 * Read only for its size in initFragments, which uses it as the offscreen page limit.
	 */
	private List<OwnersOfSmallSpeakersEntity> owners = new ArrayList<OwnersOfSmallSpeakersEntity>();
	/**
	 * 选项卡列表
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/** 当前选中的tab */
	private int selectedTab = 0;
	/** 当前页 */
	private int currentPage = 0;
	/**
	 * initFragments opens the second tab when this equals "1"; any other value, null included,
	 * leaves the first tab.
	 */
	private String initialTab;
	/**
	 * Times in milliseconds of the last two touches on the first header; both start at 0, so the
	 * first touch's gap is the whole clock value and never under 500.
	 */
	private long tapTime;
	private long prevTapTime;
	/**
	 * Only the two-activity constructor sets this; refreshMessage skips it when null.
	 */
	private MainActivity mainActivity;

	public BuildingCircleFragment() {
		super();
	}

	public BuildingCircleFragment(Activity hostActivity) {
		super();
		this.hostActivity = hostActivity;
	}

	public BuildingCircleFragment(Activity hostActivity,
			MainActivity mainActivity) {
		super();
		this.hostActivity = hostActivity;
		this.mainActivity = mainActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.building_circle_layout, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("");
		bindViews();
		setRightImgBtnBg(R.drawable.xiaoxi);
		setRightImgBtnVisible();
		setListeners();
		// Runs after bindViews because it needs viewPager.
		initFragments();
	}

	@Override
	public void rightImgBtnOnclick() {
		super.rightImgBtnOnclick();
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			Intent intent = new Intent(hostActivity, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			startActivity(new Intent(hostActivity, LQMessageActivity.class));
		}
	}

	@Override
	public void rightBtnOnclick() {
		// Same routing as the image button.
		super.rightBtnOnclick();
		if (StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			Intent intent = new Intent(hostActivity, LoginActivity.class);
			startActivityForResult(intent, 1);
		} else {
			startActivity(new Intent(hostActivity, LQMessageActivity.class));
		}
	}

	private void bindViews() {
		View v = getView();
		goodsTitle = (TextView) v
				.findViewById(R.id.order_list_layout_goods_title);
		goodsTitleBg = (TextView) v
				.findViewById(R.id.order_list_layout_goods_title_bg);
		goodsTitleLayout = (RelativeLayout) v
				.findViewById(R.id.order_list_layout_goods_title_l);
		doorTitleLayout = (RelativeLayout) v
				.findViewById(R.id.order_list_layout_door_title_l);
		doorTitleBg = (TextView) v
				.findViewById(R.id.order_list_layout_door_title_bg);
		doorTitle = (TextView) v.findViewById(R.id.order_list_layout_door_title);
		viewPager = (ViewPager) v.findViewById(R.id.order_list_layout_viewpager);
	}

	private void initFragments() {
		// With owners empty this is 0; ViewPager raises a limit below 1 to 1, which for these two
		// pages keeps the other page alive.
		int index = owners.size();
		if (fragments.size() != 0) {
			// Clearing lets a repeat call rebuild the pages without duplicating them.
			fragments.clear();
		}
		hotPostFragment = new HotPostFragment(hostActivity);
		hotPostFragment.setFragment(BuildingCircleFragment.this);
		fragments.add(hotPostFragment);
		MyCircleFragment cpf = new MyCircleFragment(hostActivity);
		fragments.add(cpf);
		// The child fragment manager is used because both pages live inside this fragment.
		pagerAdapter = new UntitledFragmentListPagerAdapter(getChildFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(index);
		if ("1".equals(initialTab)) {
			// The header is set directly too, since setCurrentItem reports onPageSelected only
			// when the page actually changes.
			updateTabs(1);
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("呵呵" + resultCode);
		// Any result, including a return from login, reloads user info once an id is stored.
		if (resultCode == 20174 && hotPostFragment != null) {
			hotPostFragment.refrshList();
		}
		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			getUserInfo(hostActivity);
		}
	}

	private void setListeners() {
		// Only the first header gets the touch listener, so the double-tap refresh works on that
		// tab alone.
		goodsTitleLayout.setOnTouchListener(BuildingCircleFragment.this);
		goodsTitleLayout.setOnClickListener(BuildingCircleFragment.this);
		doorTitleLayout.setOnClickListener(BuildingCircleFragment.this);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			currentPage = arg0;
			if (currentPage == 0) {
				goodsTitle.setFocusable(true);// 获取焦点
			} else if (currentPage == 1) {
				doorTitle.setFocusable(true);// 获取焦点
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			LogUtils.i("onPageScrolled" + arg0);
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the header highlight in step after a swipe.
			currentPage = arg0;
			updateTabs(arg0);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Header taps set the highlight first and then move the pager; onPageSelected may apply
		// the same index again, which changes nothing.
		if (id == R.id.order_list_layout_goods_title_l) {
			updateTabs(0);
			viewPager.setCurrentItem(0);
		} else if (id == R.id.order_list_layout_door_title_l) {
			updateTabs(1);
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * Each branch resets both headers first, so exactly one is highlighted; an index other than 0
	 * or 1 leaves them untouched.
	 */
	private void updateTabs(int index) {
		if (index == 0) {
			resetTabs();
			goodsTitleBg.setVisibility(View.VISIBLE);
			goodsTitleBg.setBackgroundResource(R.color.tab_text_checked);
			goodsTitle.setTextColor(getResources().getColor(
					R.color.tab_text_checked));
		} else if (index == 1) {
			resetTabs();
			doorTitleBg.setVisibility(View.VISIBLE);
			doorTitleBg.setBackgroundResource(R.color.tab_text_checked);
			doorTitle.setTextColor(getResources().getColor(
					R.color.tab_text_checked));
		}
	}

	@SuppressLint("NewApi")
	private void resetTabs() {//默认是未选中
		goodsTitleBg.setBackgroundResource(R.color.white);
		doorTitleBg.setBackgroundResource(R.color.white);
		goodsTitle.setTextColor(getResources().getColor(R.color.gray));
		doorTitle.setTextColor(getResources().getColor(R.color.gray));
		// INVISIBLE rather than GONE keeps the bars' space, so the headers don't shift.
		goodsTitleBg.setVisibility(View.INVISIBLE);
		doorTitleBg.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Set whenever the hidden state flips, in either direction, before the status bar is
		// applied.
		whiteStatusBar = true;
		setStatusBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Main info reloads on every resume; user info only when logged in.
		getMainInfo();
		if (!StringUtils.isEmpty(loadUserEntity(hostActivity).getUserId())) {
			getUserInfo(hostActivity);
		}
	}

	/**
	 * Also asks MainActivity to reload its main info when one was passed in.
	 */
	public void refreshMessage() {
		if (mainActivity != null) {
			mainActivity.getMainInfo();
		}
		getMainInfo();
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		boolean is = false;
		switch (arg1.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Example: touches at 1000 and 1300 differ by 300, so the posts refresh; a third at
			// 1700 compares with 1300 and refreshes again. Returning true consumes that down event
			// before the view's own touch handling.
			prevTapTime = tapTime;
			tapTime = System.currentTimeMillis();
			// a second tap within 500 ms refreshes the hot posts
			if (tapTime - prevTapTime < 500) {
				hotPostFragment.doubleRefresh();
				is = true;
			}
			break;
		}
		return is;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
