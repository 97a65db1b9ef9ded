package com.draroren.loulilouwai.ui.widget.adapter;

import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The titled tab pager (TypePagerAdapter) under the name its callers use.
 */
public class TabPagerAdapter extends TypePagerAdapter {
    public TabPagerAdapter(FragmentManager fm, List fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
