/*
 * Shows house listings for rent and for sale as two pages of a ViewPager, with a clickable header
 * over each page and a "发布" button that opens the publish screen for whichever page is showing. A
 * header click highlights its tab and moves the pager. A swipe reaches the page listener, which
 * slides the pager and highlights the matching tab. The view fields filled by initViews are used
 * by every later step, so onActivityCreated must call initViews first. scrollState is shared
 * between the listener's callbacks.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

/*
 *房源租售Fragment
 */
@SuppressLint("ValidFragment")
public class HousingRentalListFragment extends BaseFragment {
	private LinearLayout rentLayout, saleLayout;//标题布局
	private TextView rentImg, saleImg;//标题图标
	private ImageView rentLine, saleLine;//标题下面的线
	/**
	 * Index of the chosen tab, set to 0 or 1 by the header clicks and by the scroll-state
	 * callback.
	 */
	private int selectedTab;

	private ViewPager viewPager;//界面（用来切换fragment）
	/**
	 * Together with pageOffset, gives the listener the pixel width of one tab for the slide
	 * animation.
	 */
	private int tabBase;//标题像素值
	private List<Fragment> fragments = new ArrayList<Fragment>();//装fragment的集合
	private HouseRentListFragment rentFragment;
	private HouseSaleListFragment saleFragment;
	private CollectionPagerAdapter pagerAdapter;
	private int pageOffset = 0;
	/**
	 * onPageScrollStateChanged stores the pager's scroll state here, and onPageSelected then
	 * overwrites it with the selected page index, which becomes the start of the next animation.
	 */
	private int scrollState = 0;

	/**
	 * Public no-argument constructor so the system can re-create the fragment; the activity field
	 * is not set on that path.
	 */
	public HousingRentalListFragment() {
	}

	/**
	 * Keeps the host activity, which is later used for the publish intents and handed to both page
	 * fragments.
	 */
	public HousingRentalListFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.housing_rental_layout, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is available by this callback, so initViews can find the header and pager
		// views that bindListeners and initViewPager then use.
		setTitle("房源租售");
		setLeftBtnVisible();
		initViews();
		bindListeners();
		initViewPager();//初始化界面
		setRightButtonText("发布");
		setRightBtnVisible();
	}

	@Override
	public void onRightClick() {
		// Page 0 is the rent list and page 1 the sale list, matching the order in initViewPager;
		// any other index opens nothing.
		if (viewPager.getCurrentItem() == 0) {
			startActivity(new Intent(activity, ReleasedHouseRentActivity.class));
		} else if (viewPager.getCurrentItem() == 1) {
			startActivity(new Intent(activity, ReleasedHouseSaleActivity.class));
		}
	}

	/**
	 * 初始化组件
	 **/
	public void initViews() {
		// 获取Fragment的视图对象
		View frag_v = getView();
		rentLayout = (LinearLayout) frag_v.findViewById(R.id.housing_rental_house_rent_layout);
		saleLayout = (LinearLayout) frag_v.findViewById(R.id.housing_rental_house_sale_layout);
		rentImg = (TextView) frag_v.findViewById(R.id.housing_rental_house_rent_img);
		saleImg = (TextView) frag_v.findViewById(R.id.housing_rental_house_sale_img);
		rentLine = (ImageView) frag_v.findViewById(R.id.housing_rental_house_rent_xian);
		saleLine = (ImageView) frag_v.findViewById(R.id.housing_rental_house_sale_xian);
		// The rent tab starts highlighted to match the pager's default page 0.
		rentImg.setBackgroundResource(R.drawable.down_arrow);
		viewPager = (ViewPager) frag_v.findViewById(R.id.mViewPager_housing_rental);//界面
		// The listener reads tabBase and pageOffset once, when it is constructed here.
		viewPager.setOnPageChangeListener(new HousingRentalPageListener());//设置界面滑动
	}

	/**
	 * 初始化pager
	 **/
	private void initViewPager() {
		// Clearing first means a repeated call does not append duplicates, and the list ends with
		// exactly two pages.
		if (fragments.size() != 0) {
			fragments.clear();
		}
		rentFragment = new HouseRentListFragment(activity);
		fragments.add(rentFragment);
		saleFragment = new HouseSaleListFragment(activity);
		fragments.add(saleFragment);

		// The child fragment manager ties the page fragments to this fragment's lifecycle rather
		// than the activity's.
		pagerAdapter = new CollectionPagerAdapter(getChildFragmentManager());
		pagerAdapter.setFragments(fragments);
		viewPager.setAdapter(pagerAdapter);//加载数据
		viewPager.setCurrentItem(0);//默认的选择第1个
	}


	private void bindListeners() {
		// Both headers route to onClick below, which tells them apart by view id.
		rentLayout.setOnClickListener(this);
		saleLayout.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Moving the pager to a different page also fires onPageSelected, which animates and
			// calls highlightTab for the same index again.
			case R.id.housing_rental_house_rent_layout: {
				highlightTab(0);
				selectedTab = 0;
				viewPager.setCurrentItem(0);
				break;
			}
			case R.id.housing_rental_house_sale_layout: {
				highlightTab(1);
				selectedTab = 1;
				viewPager.setCurrentItem(1);
				break;
			}
		}
	}

	/**
	 * The chosen tab gets down_arrow and blue_line and the other gets mine_more_btn and
	 * mine_horizontal; values other than 0 and 1 change nothing.
	 */
	private void highlightTab(int i) {
		if (i == 0) {
			rentImg.setBackgroundResource(R.drawable.down_arrow);
			saleImg.setBackgroundResource(R.drawable.mine_more_btn);
			rentLine.setBackgroundResource(R.drawable.blue_line);
			saleLine.setBackgroundResource(R.drawable.mine_horizontal);
		} else if (i == 1) {
			rentImg.setBackgroundResource(R.drawable.mine_more_btn);
			saleImg.setBackgroundResource(R.drawable.down_arrow);
			rentLine.setBackgroundResource(R.drawable.mine_horizontal);
			saleLine.setBackgroundResource(R.drawable.blue_line);
		}
	}

	/**
	 * 页面切换监听
	 **/
	public class HousingRentalPageListener implements ViewPager.OnPageChangeListener {
		/**
		 * One tab is tabBase wide plus pageOffset on each side, and twoTabWidth doubles that; for
		 * example, tabBase 200 and pageOffset 10 give 220 and 440.
		 */
		int tabWidth = tabBase + pageOffset * 2, twoTabWidth = tabWidth * 2;

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			if (scrollState == 1) {
				selectedTab = 1;
				saleLayout.setFocusable(true);
			} else if (scrollState == 0) {
				selectedTab = 0;
				rentLayout.setFocusable(true);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LogUtils.debug("onPageScrolled" + position);
		}

		@Override
		public void onPageSelected(int position) {
			// scrollState holds the previously selected page here
			Animation animation = new TranslateAnimation(tabWidth * scrollState, tabWidth * position, 0, 0);
			scrollState = position;
			// setFillAfter keeps the pager at its end offset once the 300 ms animation finishes,
			// instead of snapping back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			viewPager.startAnimation(animation);
			highlightTab(position);
		}
	}
}
