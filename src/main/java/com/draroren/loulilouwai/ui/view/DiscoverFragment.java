/*
 * Shows a two-tab screen whose pages are two child fragments held in a ViewPager. Tapping a tab
 * header or swiping to a page moves the pager, swaps the tab arrows and underlines through
 * updateTabs, and shows the right "发布" button only on page 0. The listener and the click handler
 * share currentPage, which is the start point of the slide animation. onActivityCreated must find
 * the views before it binds clicks and builds the pager, because both use the fields that
 * initViews fills.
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

/**
 * 发现fragment
 *
 */
@SuppressLint("ValidFragment")
public class DiscoverFragment extends BaseFragment {

    private LinearLayout commodityLayout;
    private LinearLayout skillLayout;
    private TextView commodityTab ;
    private TextView skillTab;
    private ImageView commodityLine;
    private ImageView skillLine;
    private ViewPager viewPager;
    private CollectionPagerAdapter pagerAdapter;
    private CommoditySubstitueFragment commodityFragment;
    private SkillSquareFragment skillSquareFragment;
    /**
     * Holds the pages in adapter order: index 0 is the commodity page and index 1 is the skill
     * page, the same indices that onClick and updateTabs use.
     */
    private List fragments = new ArrayList();
    /**
     * offset and pageWidth are read only when PageChangeListener is constructed, so they feed
     * scrollStep with whatever values they hold at that moment.
     */
    private int offset;
    private int pageWidth = 0;
    /**
     * Holds the page the slide animation starts from; onPageSelected reads it and then overwrites
     * it, and onPageScrollStateChanged also writes it.
     */
    private int currentPage = 0;

    public DiscoverFragment() {

    }

    /**
     * Keeps the host activity, which later serves as the Context for the publish Intent.
     */
    public DiscoverFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means any layout params on the layout's root are not
        // applied.
        return inflater.inflate(com.draroren.loulilouwai.R.layout.discover_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(com.draroren.loulilouwai.R.string.find);
        // getView() is only non-null from this callback on, which is why the view lookups happen
        // here rather than in the constructor.
        initViews();
        bindClicks();
        initPager();
        setRightButtonText("发布");
        setRightBtnVisible();
    }

    @Override
    public void onRightButtonClick() {
        // The publish screen opens only if checkLogin passes; otherwise nothing here starts.
        if (checkLogin()) {
            startActivity(new Intent(activity,CreatLivingGoodsActivity.class));
        }
    }

    @SuppressLint("NewApi")
    private void initViews() {
        View rootView = getView();
        commodityLayout = (LinearLayout) rootView.findViewById(com.draroren.loulilouwai.R.id.commodity_substitue_layout);
        skillLayout = (LinearLayout) rootView.findViewById(com.draroren.loulilouwai.R.id.skill_square_layout);
        commodityTab = (TextView) rootView.findViewById(com.draroren.loulilouwai.R.id.com_sub_img);
        skillTab = (TextView) rootView.findViewById(com.draroren.loulilouwai.R.id.skill_sq_img);
        commodityLine = (ImageView) rootView.findViewById(com.draroren.loulilouwai.R.id.com_sub_xian);
        skillLine = (ImageView) rootView.findViewById(com.draroren.loulilouwai.R.id.skill_sq_xian);
        // The first tab starts out marked as selected, which matches setCurrentItem(0) in
        // initPager.
        commodityTab.setBackgroundResource(com.draroren.loulilouwai.R.drawable.down_arrow);
        viewPager = (ViewPager) rootView.findViewById(com.draroren.loulilouwai.R.id.mViewPager_find);
        // The listener is built here, so its scrollStep is fixed from pageWidth and offset as they
        // are now.
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void initPager() {
        // Clearing first keeps exactly two pages if this runs again, instead of four.
        if (fragments.size() != 0) {
            fragments.clear();
        }
        commodityFragment = new CommoditySubstitueFragment();
        fragments.add(commodityFragment);
        skillSquareFragment = new SkillSquareFragment();
        fragments.add(skillSquareFragment);
        // 设置适配器
        pagerAdapter = new CollectionPagerAdapter(getChildFragmentManager());
        pagerAdapter.setList(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

    }

    private void bindClicks() {
        commodityLayout.setOnClickListener(this);
        skillLayout.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Each tab applies the same right-button rule as onPageSelected: visible on page 0, hidden
        // on page 1.
        super.onClick(v);
        switch (v.getId()) {
            case com.draroren.loulilouwai.R.id.commodity_substitue_layout:
                updateTabs(0);
                viewPager.setCurrentItem(0);
                setRightBtnVisible();
                break;
            case com.draroren.loulilouwai.R.id.skill_square_layout:
                updateTabs(1);
                rightButton.setVisibility(View.GONE);
                viewPager.setCurrentItem(1);
                break;
            default:
                break;

        }
    }


    /**
     * Only 0 and 1 change anything; any other index leaves both tabs as they are.
     */
    private void updateTabs(int i) {
        if (i == 0) {
            commodityTab.setBackgroundResource(com.draroren.loulilouwai.R.drawable.down_arrow);
            skillTab.setBackgroundResource(com.draroren.loulilouwai.R.drawable.mine_more_btn);
            commodityLine.setBackgroundResource(com.draroren.loulilouwai.R.drawable.blue_line);
            skillLine.setBackgroundResource(com.draroren.loulilouwai.R.drawable.mine_horizontal);
        } else if (i == 1){
            commodityTab.setBackgroundResource(com.draroren.loulilouwai.R.drawable.mine_more_btn);
            skillTab.setBackgroundResource(com.draroren.loulilouwai.R.drawable.down_arrow);
            commodityLine.setBackgroundResource(com.draroren.loulilouwai.R.drawable.mine_horizontal);
            skillLine.setBackgroundResource(com.draroren.loulilouwai.R.drawable.blue_line);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * scrollStep is the distance in pixels that the slide animation moves for each page index.
         */
        int scrollStep = pageWidth * 2 + offset;
        int doubleStep = scrollStep * 2;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // The callback's value is stored in currentPage, and the tab layout with the matching
            // index is made focusable.
            currentPage = arg0;
            if (currentPage == 1) {
                skillLayout.setFocusable(true);
            } else if (currentPage == 0) {
                commodityLayout.setFocusable(true);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            LogUtils.debug("onPageScrolled" + arg0);
        }

        @Override
        public void onPageSelected(int arg0) {
            // 商品替身 技能广场滑动
            Animation animation = new TranslateAnimation(scrollStep * currentPage, scrollStep * arg0, 0, 0);
            currentPage = arg0;
            if (currentPage == 1) {
                rightButton.setVisibility(View.GONE);
            } else if (currentPage == 0) {
                setRightBtnVisible();
            }
            // 300 ms slide, and setFillAfter keeps the pager at the end offset.
            animation.setFillAfter(true);// true:图片停在动画结束位置
            animation.setDuration(300);
            viewPager.startAnimation(animation);
            updateTabs(arg0);
            LogUtils.info("onPageSelected");
        }
    }

}
