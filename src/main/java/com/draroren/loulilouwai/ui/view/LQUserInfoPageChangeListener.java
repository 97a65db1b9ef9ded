/*
 * Keeps the ScrollableLayout's scroll callback pointing at the page the ViewPager currently shows.
 * Only page selection is handled; scroll events are ignored.
 */
package com.draroren.loulilouwai.ui.view;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.draroren.loulilouwai.ui.detailutil.ScrollableHelper;
import com.draroren.loulilouwai.ui.detailutil.ScrollableLayout;

import java.util.ArrayList;

class LQUserInfoPageChangeListener implements ViewPager.OnPageChangeListener {

    LQUserInfoPageChangeListener(LQUserInfoFragment fragmentParm, ScrollableLayout layoutParm, ArrayList listParm) {
        super();
        this.fragment = fragmentParm;
        this.layout = layoutParm;
        this.fragmentList = listParm;
    }

    final LQUserInfoFragment fragment;
    final ScrollableLayout layout;
    final ArrayList fragmentList;

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position,
                               float positionOffset, int positionOffsetPixels) {
    }


    @Override
    public void onPageSelected(int position) {
        Log.i("onPageSelected", "page:" + position);
        // Each entry of fragmentList must implement ScrollableHelper.ScrollCallback, and the list
        // needs an entry for every page, or the get or the cast throws. E.g. selecting page 1
        // makes fragmentList.get(1) the current callback.
        layout.getHelper().setCurrentScrollCallback((ScrollableHelper.ScrollCallback) fragmentList.get(position));
    }
}
