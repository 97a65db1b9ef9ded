/*
 * Shows two swipeable list pages, notices on page 0 and announcements on page 1, under two tab
 * headers that stay in step with the pager. onActivityCreated reads the "biaozhi" intent extra,
 * then binds the views, builds the pages and attaches listeners in that order, since each step
 * uses fields the one before filled. A header tap highlights its tab and moves the pager, while a
 * swipe reaches selectTab through PageChangeListener.onPageSelected. Colours and child pages
 * depend on hostActivity, which only the one-argument constructor sets.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * 业主小喇叭
 */

@SuppressLint("ValidFragment")
public class OwnersOfSmallSpeakersFragment extends BaseFragment {

	/**
	 * Only read for its size in initPages; nothing in this class adds to it.
	 */
	private List<OwnersOfSmallSpeakersEntity> entities = new ArrayList<OwnersOfSmallSpeakersEntity>();

	private ViewPager viewPager;
	private UntitledFragmentListPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private TextView noticeRate, afficheRate;
	private ImageView afficheRateLine, noticeRateLine;

	private RelativeLayout noticeRateLayout, afficheRateLayout;

	/**
	 * Jump flag parsed from the "biaozhi" extra; stays 0 when that extra is missing or empty.
	 */
	private int type = 0;
	/**
	 * Shared by two listener callbacks, so it holds whichever came last: a scroll state or a
	 * selected page index.
	 */
	private int scrollState = 0;

	public OwnersOfSmallSpeakersFragment() {
		super();
	}

	/**
	 * Stores the host so getValue, initPages and the tab colouring can reach its intent and
	 * resources.
	 */
	public OwnersOfSmallSpeakersFragment(Activity activity) {
		super();
		this.hostActivity=activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.owners_of_small_speakers, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setLeftBtnVisible();
		// getValue runs first so type is known; bindViews must precede initPages and
		// setClickListeners, which dereference viewPager and the tab layouts.
		getValue();
		bindViews();
		initPages();
		setClickListeners();
		if (type == 1) {
			setLeftBtnVisible();
		}
	}

	/**
	 * 获取传递过来的跳转标识
	 */
	public void getValue() {
		if (!StringUtils.isEmpty(hostActivity.getIntent().getStringExtra(
				"biaozhi"))) {
			// For example "1" gives type 1; a non-numeric value makes Integer.valueOf throw
			// NumberFormatException, which ends onActivityCreated before the views are bound.
			type = Integer.valueOf(hostActivity.getIntent().getStringExtra(
					"biaozhi").toString());
		}
	}

	private void bindViews() {
		// getView is non-null here because onCreateView has already returned the inflated layout.
		View root = getView();
		afficheRateLine = (ImageView) root
				.findViewById(R.id.owners_of_small_speakers_affiche_rate_xian);
		noticeRateLine = (ImageView) root
				.findViewById(R.id.owners_of_small_speakers_notice_rate_xian);
		noticeRate = (TextView) root
				.findViewById(R.id.owners_of_small_speakers_notice_rate);
		afficheRate = (TextView) root
				.findViewById(R.id.owners_of_small_speakers_affiche_rate);
		noticeRateLayout = (RelativeLayout) root
				.findViewById(R.id.owners_of_small_speakers_notice_rate_layout);
		afficheRateLayout = (RelativeLayout) root
				.findViewById(R.id.owners_of_small_speakers_affiche_rate_layout);

		viewPager = (ViewPager) root.findViewById(R.id.mViewPager_info);
	}

	private void initPages() {
		int tabT = entities.size();
		// Clearing keeps a repeated call from appending a second pair of pages.
		if (fragments.size() != 0) {

			fragments.clear();
		}
		// Page order must match the tab positions used by onClick and selectTab: 0 is notices, 1
		// is announcements.
		NoticeListFragment noticeListFragment = new NoticeListFragment(
				hostActivity);
		fragments.add(noticeListFragment);
		AnnouncementListFragment announcementListFragment = new AnnouncementListFragment(
				hostActivity);
		fragments.add(announcementListFragment);

		// The child fragment manager owns the pages because they are nested inside this fragment.
		pagerAdapter = new UntitledFragmentListPagerAdapter(
				getChildFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);
		// With entities empty this passes 0, which ViewPager raises to its default of one page on
		// each side.
		viewPager.setOffscreenPageLimit(tabT);

	}

	private void setClickListeners() {
		// Both headers route their taps to this fragment's onClick.
		afficheRateLayout.setOnClickListener(this);
		noticeRateLayout.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * 选择框部分
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.owners_of_small_speakers_notice_rate_layout:
			selectTab(0);
			// If the page actually changes, onPageSelected calls selectTab again with the same
			// position, so the highlight is simply reapplied.
			viewPager.setCurrentItem(0);
			break;

		case R.id.owners_of_small_speakers_affiche_rate_layout:
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;

		}
	}

	/**
	 * resetTabs resets both tabs to white lines and black text, and then only the chosen tab
	 * is highlighted. Positions other than 0 and 1 change nothing.
	 */
	private void selectTab(int tab_position) {
		if (tab_position == 0) {
			resetTabs();
			noticeRate.setTextColor(hostActivity.getResources().getColor(
					R.color.tab_text_checked));
			noticeRateLine.setBackgroundColor(hostActivity.getResources()
					.getColor(R.color.tab_text_checked));
		} else if (tab_position == 1) {
			resetTabs();
			afficheRate.setTextColor(hostActivity.getResources().getColor(
					R.color.tab_text_checked));
			afficheRateLine.setBackgroundColor(hostActivity.getResources()
					.getColor(R.color.tab_text_checked));
		}
	}

	/**
	 * Colours are looked up through hostActivity's resources on each call, so bindViews must have
	 * run and hostActivity must be set.
	 */
	@SuppressLint("NewApi")
	private void resetTabs() {
		afficheRateLine.setBackgroundColor(hostActivity.getResources()
				.getColor(R.color.white));
		noticeRateLine.setBackgroundColor(hostActivity.getResources()
				.getColor(R.color.white));
		afficheRate.setTextColor(hostActivity.getResources().getColor(
				R.color.black_txt));
		noticeRate.setTextColor(hostActivity.getResources().getColor(
				R.color.black_txt));
	}

	/**
	 * 页面滑动监听事件
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			// State 0 is ViewPager.SCROLL_STATE_IDLE and 1 is SCROLL_STATE_DRAGGING; settling,
			// state 2, changes nothing here.
			if (scrollState == 0) {
				noticeRateLayout.setFocusable(true);
			} else if (scrollState == 1) {
				afficheRateLayout.setFocusable(true);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			LogUtils.i("onPageScrolled" + position);
		}

		@Override
		public void onPageSelected(int position) {

			// Swipes reach this too, keeping the header highlight on the page a drag settles on.
			scrollState = position;
			selectTab(position);

		}
	}

}
