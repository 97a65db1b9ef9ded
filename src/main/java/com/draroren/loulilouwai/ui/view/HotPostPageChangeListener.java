/*
 * Keeps the ScrollableLayout's scroll helper pointed at the visible page: each time a ViewPager
 * page is selected, the entry at that index in pages becomes the helper's scroll callback. The
 * other two callbacks are empty.
 */
package com.draroren.loulilouwai.ui.view;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.draroren.loulilouwai.ui.detailutil.ScrollableHelper;
import com.draroren.loulilouwai.ui.detailutil.ScrollableLayout;

import java.util.ArrayList;

class HotPostPageChangeListener implements ViewPager.OnPageChangeListener {

    final HotPostDetailFragment outer;
    /**
     * Untyped list indexed by page position; every entry must implement
     * ScrollableHelper.ScrollCallback or the cast throws ClassCastException.
     */
    final ArrayList             pages;
    final ScrollableLayout      layout;

    HotPostPageChangeListener(HotPostDetailFragment outer, ScrollableLayout layout, ArrayList pages) {
        super();
        this.outer = outer;
        this.layout = layout;
        this.pages = pages;
    }

    @Override
    public void onPageSelected(int i) {
        Log.i("onPageSelected", "page:" + i);
        layout.getHelper().setScrollCallback((ScrollableHelper.ScrollCallback) pages.get(i));
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

}
