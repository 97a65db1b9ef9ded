/*
 * Builds the three-tab balance screen, with one BalanceListItemFragment per title shown in a
 * ViewPager. Each tab fragment receives its title as the "type" argument and turns it into the
 * status filter for its own request. Tab taps and page swipes both end in selectTab, so the
 * highlighted label follows the current page either way.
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
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.adapter.TabPagerAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class BalanceListFragment extends BaseFragment {

    private TextView allTv;
	private TextView comeTv;
	private TextView outTv;
	private ViewPager viewPager;
	
	private TabPagerAdapter tabAdapter;
	private int pageIndex  = 0;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * This order fixes page positions 0 to 2. The strings must match those that
	 * BalanceListItemFragment.readType recognizes; an unknown title falls back to its default code
	 * "0".
	 */
	String[] titles = {"全部", "收入", "支出"};
	
	public BalanceListFragment() {
	}
	
	public BalanceListFragment(Activity context) {
		activity = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.mine_balance_list_layout, null);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("余额");
        initTitleBar();
        initViews();
        setupPager();
        bindClickListeners();
    }
	
	private void initViews() {
		View view = getView();
		allTv = (TextView) view.findViewById(R.id.balance_all_tv);
		comeTv = (TextView) view.findViewById(R.id.balance_come_tv);
		outTv = (TextView) view.findViewById(R.id.balance_out_tv);
		viewPager = (ViewPager) view.findViewById(R.id.balance_vp);
		viewPager.setOnPageChangeListener(new BalanceTabPageListener());
	}

	private void bindClickListeners() {
		allTv.setOnClickListener(this);
		comeTv.setOnClickListener(this);
		outTv.setOnClickListener(this);
	}
	
	private void setupPager() {
		// The list is a field, so clearing it first keeps it at three entries if setup runs again
		// on the same instance.
		if(fragments.size() != 0){
			fragments.clear();
		}
		for (int i= 0 , size = titles.length; i< size ; i++){
			Bundle data = new Bundle();
			data.putString("type", titles[i]);
			BalanceListItemFragment tabFragment = new BalanceListItemFragment(activity);
			tabFragment.setArguments(data);
			fragments.add(tabFragment);
		}
		// Uses the child fragment manager because the pages are nested inside this fragment.
		tabAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments,titles);
		viewPager.setAdapter(tabAdapter);
		// A limit of 3 is more than the two neighbours any page has, so all three pages stay
		// created and keep their loaded lists while the user switches tabs.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Highlights the tapped label here. If the page actually changes, onPageSelected then
		// calls selectTab again with the same position.
		case R.id.balance_all_tv:
			selectTab(0);
			viewPager.setCurrentItem(0);
			break;
		case R.id.balance_come_tv:
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.balance_out_tv:
			selectTab(2);
			viewPager.setCurrentItem(2);
			break;
		}
	}
	
	private void resetTabColors() {
		allTv.setTextColor(0xFF000000);
		comeTv.setTextColor(0xFF000000);
		outTv.setTextColor(0xFF000000);
	}
	
	/**
	 * Resets all three labels to black before highlighting one; a position outside 0 to 2 changes
	 * nothing.
	 */
	private void selectTab(int position) {
		if(position == 0) {
			resetTabColors();
			allTv.setTextColor(getResources().getColor(R.color.tab_text_checked));
		} else if(position == 1) {
			resetTabColors();
			comeTv.setTextColor(getResources().getColor(R.color.tab_text_checked));
		} else if(position == 2) {
			resetTabColors();
			outTv.setTextColor(getResources().getColor(R.color.tab_text_checked));
		}
	}
	
	public class BalanceTabPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        	pageIndex = state;
        	if(pageIndex == 1){
        	   comeTv.setFocusable(true);
        	}else if(pageIndex == 0){
        	   allTv.setFocusable(true);
        	}else if(pageIndex == 2){
        	   outTv.setFocusable(true);
        	}
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            LogUtils.log("onPageScrolled"+position);
        }

        @Override
        public void onPageSelected(int position) {
        	pageIndex = position;
        	selectTab(position);
        }
    }
	
}
