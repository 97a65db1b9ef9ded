/*
 * Shows the payment detail screen as a three-page ViewPager for water, electricity and gas fees.
 * Each page is a HydropowerCostItemFragment whose "type" argument is its title. Clicking a header
 * tab moves the pager, and a swipe updates the header highlight through the page listener, so both
 * stay on the same index. The right button opens the payment history. initViews must run before
 * initPages and bindListeners, because both use the pager and header views it finds.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.widget.adapter.TabPagerAdapter;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HydropowerCostDetailFragment extends BaseFragment {
    /**
     * Header containers for the three tabs; clicking one selects the page at the same index.
     */
    private LinearLayout waterRateLayout, powerRateLayout, coalRateLayout;// 标题布局
    private TextView waterRateImg, powerRateImg, coalRateImg;// 标题图标
    private ImageView waterRateLine, powerRateLine, coalRateLine;// 标题下面的线


    private ViewPager viewPager;
    /**
     * Written by both listener callbacks: the scroll state first, then the selected page index.
     */
    private int scrollState = 0;
    /**
     * The order sets the page index: 0 water, 1 electricity, 2 gas. The same strings serve as the
     * pager titles and as each page's "type" argument.
     */
    String[] titles = {"水费", "电费", "燃气费"};

    private List<Fragment> fragments = new ArrayList<Fragment>();// 装fragment的集合

    private TabPagerAdapter pagerAdapter;

    public HydropowerCostDetailFragment() {
    }

    /**
     * Keeps the host activity for the history intent and for the page fragments built in
     * initPages.
     */
    public HydropowerCostDetailFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.hydropower_cost_detail_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Title and right button are set before initViews; the order initViews, initPages,
        // bindListeners follows what each step needs.
        setTitle(R.string.pay);
        setLeftBtnVisible();
        setRightButtonText("缴费历史");
        setRightBtnVisible();
        initViews();
        initPages();
        bindListeners();
    }

    @Override
    public void onRightClick() {
        // The base handling runs first, then the payment history screen opens.
        super.onRightClick();
        startActivity(new Intent(activity, MinePaymentListActivity.class));
    }

    private void initPages() {
        // Clearing avoids duplicate pages if this runs again, leaving exactly three.
        if (fragments.size() != 0) {
            fragments.clear();
        }
        // Each page gets its own Bundle; for example, i = 1 stores "电费" under "type".
        for (int i = 0, size = titles.length; i < size; i++) {
            Bundle args = new Bundle();
            args.putString("type", titles[i]);
            HydropowerCostItemFragment f = new HydropowerCostItemFragment(activity);
            f.setArguments(args);
            fragments.add(f);
        }
        // Fragments and titles are passed in the same order, so page i shows titles[i] as its
        // title.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every created page alive, so swiping does not
        // destroy and rebuild the neighbours.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
    }

    private void initViews() {
        // 获取Fragment的视图对象
        View frag_v = getView();
        waterRateLine = (ImageView) frag_v.findViewById(R.id.hydropower_cost_water_rate_xian);
        powerRateLine = (ImageView) frag_v.findViewById(R.id.hydropower_cost_power_rate_xian);
        coalRateLine = (ImageView) frag_v.findViewById(R.id.hydropower_cost_coal_rate_xian);
        waterRateImg = (TextView) frag_v.findViewById(R.id.hydropower_cost_water_rate_img);
        powerRateImg = (TextView) frag_v.findViewById(R.id.hydropower_cost_power_rate_img);
        coalRateImg = (TextView) frag_v.findViewById(R.id.hydropower_cost_coal_rate_img);
        waterRateLayout = (LinearLayout) frag_v.findViewById(R.id.hydropower_cost_water_rate_layout);
        powerRateLayout = (LinearLayout) frag_v.findViewById(R.id.hydropower_cost_power_rate_layout);
        coalRateLayout = (LinearLayout) frag_v.findViewById(R.id.hydropower_cost_coal_rate_layout);
        viewPager = (ViewPager) frag_v.findViewById(R.id.mViewPager_expen_list);//界面
    }

    private void bindListeners() {
        waterRateLayout.setOnClickListener(this);
        powerRateLayout.setOnClickListener(this);
        coalRateLayout.setOnClickListener(this);
        // The listener is attached after initPages has already set page 0, and from then on it
        // keeps the header in step with swipes.
        viewPager.setOnPageChangeListener(new HydropowerCostPageListener());//设置界面滑动

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Moving to a different page also fires onPageSelected, which calls selectTab with the
            // same index.
            case R.id.hydropower_cost_water_rate_layout: {
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            }
            case R.id.hydropower_cost_power_rate_layout: {
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            }
            case R.id.hydropower_cost_coal_rate_layout: {
                selectTab(2);
                viewPager.setCurrentItem(2);
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    private void selectTab(int i) {
        if (i == 0) {
            resetTabs();
            waterRateImg.setBackgroundResource(R.drawable.down_arrow);
            waterRateLine.setBackgroundResource(R.drawable.blue_line);
        } else if (i == 1) {
            resetTabs();
            powerRateImg.setBackgroundResource(R.drawable.down_arrow);
            powerRateLine.setBackgroundResource(R.drawable.blue_line);
        } else if (i == 2) {
            resetTabs();
            coalRateImg.setBackgroundResource(R.drawable.down_arrow);
            coalRateLine.setBackgroundResource(R.drawable.blue_line);
        }
    }

    @SuppressLint("NewApi")
    private void resetTabs() {
        waterRateLine.setBackgroundResource(R.drawable.mine_horizontal);
        powerRateLine.setBackgroundResource(R.drawable.mine_horizontal);
        coalRateLine.setBackgroundResource(R.drawable.mine_horizontal);
        waterRateImg.setBackgroundResource(R.drawable.mine_more_btn);
        powerRateImg.setBackgroundResource(R.drawable.mine_more_btn);
        coalRateImg.setBackgroundResource(R.drawable.mine_more_btn);
    }

    public class HydropowerCostPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (scrollState == 0) {
                waterRateLayout.setFocusable(true);
            } else if (scrollState == 1) {
                powerRateLayout.setFocusable(true);
            } else if (scrollState == 2) {
                coalRateLayout.setFocusable(true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LogUtils.debug("onPageScrolled" + position);
        }

        @Override
        public void onPageSelected(int position) {
            // Replaces the stored scroll state with the page index, and highlights that tab after
            // a swipe.
            scrollState = position;
            selectTab(position);
        }
    }
}
