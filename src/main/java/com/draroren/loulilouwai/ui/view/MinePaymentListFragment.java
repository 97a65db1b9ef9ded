/*
 * Builds a three-tab screen of utility payments. setupPager creates one MinePaymentItemFragment
 * per label in fuelTypes, passes the label as the "type" argument, and gives them to a
 * TabPagerAdapter on the child fragment manager. Header clicks and page swipes both go through
 * selectTab, which resets all three headers and then highlights one, so the header follows either
 * kind of change. bindViews must run before bindClicks and setupPager, since both use the bound
 * views.
 */
package com.draroren.loulilouwai.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.adapter.TabPagerAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MinePaymentListFragment extends BaseFragment{
	// 水电煤费标签
	private LinearLayout waterLayout, powerLayout, coalLayout;
	private TextView waterRateText, powerRateText, coalRateText;
	private ImageView waterLine, powerLine, coalLine;
	private ViewPager viewPager;
	private int currentPage = 0;// 标签页当前下标
	private TabPagerAdapter pagerAdapter;
	/**
	 * Cleared and rebuilt by setupPager, so a repeated onActivityCreated does not add duplicate
	 * tabs.
	 */
	private List fragments = new ArrayList();
	/**
	 * Array order fixes the page index: 0 is water, 1 electricity, 2 gas. Each item fragment maps
	 * its label to the matching type code.
	 */
	String[] fuelTypes = {"水费", "电费", "燃气费" };
	
	public MinePaymentListFragment(){
		
	}
	
	public MinePaymentListFragment(Activity s){
		this.activity=s;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
	    View root = inflater.inflate(R.layout.mine_payment_list_layout, null);
	    return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(R.string.mine_pay_txt);
		setLeftBtnVisible();
		bindViews();
		bindClicks();
		setupPager();
	}
	
	@SuppressLint("NewApi")
	private void bindViews(){
		View cv=getView();
		waterLayout=(LinearLayout) cv.findViewById(R.id.payment_list_water_rate_layout);
		powerLayout=(LinearLayout) cv.findViewById(R.id.payment_list_power_rate_layout);
		coalLayout=(LinearLayout) cv.findViewById(R.id.payment_list_coal_rate_layout);
		
		waterRateText=(TextView) cv.findViewById(R.id.payment_list_water_rate_img);
		powerRateText=(TextView) cv.findViewById(R.id.payment_list_power_rate_img);
		coalRateText=(TextView) cv.findViewById(R.id.payment_list_coal_rate_img);
		
		waterLine=(ImageView) cv.findViewById(R.id.payment_list_water_rate_xian);
		powerLine=(ImageView) cv.findViewById(R.id.payment_list_power_rate_xian);
		coalLine=(ImageView) cv.findViewById(R.id.payment_list_coal_rate_xian);
		
		viewPager=(ViewPager) cv.findViewById(R.id.mViewPager_payment_list);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	private void setupPager(){
		if(fragments.size()!=0){
			fragments.clear();
		}
		for(int i=0;i<fuelTypes.length;i++)
		{
			Bundle aBundle=new Bundle();
			aBundle.putString("type", fuelTypes[i]);
			MinePaymentItemFragment listView = new MinePaymentItemFragment(activity);
			listView.setArguments(aBundle);
			fragments.add(listView);
		}
		
		pagerAdapter=new TabPagerAdapter(getChildFragmentManager(),fragments, fuelTypes);
		viewPager.setAdapter(pagerAdapter);
		// With three pages a limit of 3 keeps every page alive, so each tab's list is requested
		// once and not reloaded when swiping back.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);
	}
	
	private void bindClicks(){
		waterLayout.setOnClickListener(this);
		powerLayout.setOnClickListener(this);
		coalLayout.setOnClickListener(this);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.payment_list_water_rate_layout:
			// Highlights the header immediately; onPageSelected calls selectTab again once the
			// page changes, which is harmless because resetTabs runs first.
			selectTab(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.payment_list_power_rate_layout:
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.payment_list_coal_rate_layout:
			selectTab(2);
			viewPager.setCurrentItem(2);
			break;
		}
		
	}

	/**
	 * An index outside 0 to 2 leaves every header unchanged.
	 */
	private void selectTab(int index) {
		if (index == 0){
			resetTabs();
			waterRateText.setBackgroundResource(R.drawable.down_arrow);
			waterLine.setBackgroundResource(R.drawable.blue_line);
		}else if(index == 1){
			resetTabs();
			powerRateText.setBackgroundResource(R.drawable.down_arrow);
			powerLine.setBackgroundResource(R.drawable.blue_line);
		}else if(index == 2){
			resetTabs();
			coalRateText.setBackgroundResource(R.drawable.down_arrow);
			coalLine.setBackgroundResource(R.drawable.blue_line);
		}
	}
	
	private void resetTabs() {
		waterRateText.setBackgroundResource(R.drawable.mine_more_btn);
		waterLine.setBackgroundResource(R.drawable.mine_horizontal);
		powerRateText.setBackgroundResource(R.drawable.mine_more_btn);
		powerLine.setBackgroundResource(R.drawable.mine_horizontal);
		coalRateText.setBackgroundResource(R.drawable.mine_more_btn);
		coalLine.setBackgroundResource(R.drawable.mine_horizontal);
	}
	
	// viewpager滑动监听
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			// arg0 is the ViewPager scroll state (idle, dragging or settling), not a page index.
			// It is stored in currentPage, and the matching header layout is made focusable.
			currentPage = arg0;
			if (currentPage == 1) {
				powerLayout.setFocusable(true);
			} else if (currentPage == 0) {
				waterLayout.setFocusable(true);
			}else if (currentPage == 3){
				coalLayout.setFocusable(true);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			LogUtils.debug("onPageScrolled"+arg0);
		}
		
		@Override
		public void onPageSelected(int arg0) {
			// Receives the real page index, overwriting currentPage and moving the header
			// highlight to match a swipe.
			currentPage = arg0;
			selectTab(arg0);
			
		}
	}
}
