package com.draroren.loulilouwai.ui.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The replaceable fragment pager (UntitledFragmentListPagerAdapter) under the name its callers use.
 */
public class CollectionPagerAdapter extends UntitledFragmentListPagerAdapter {
    public CollectionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<Fragment> fragments) {
        setFragments(fragments);
    }
}
