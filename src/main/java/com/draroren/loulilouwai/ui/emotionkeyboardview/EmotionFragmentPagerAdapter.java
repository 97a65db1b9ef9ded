/*
 * Serves fragments from a list the caller built and keeps that list, so its size is the page
 * count.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per emotion set.
 */
public class EmotionFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public EmotionFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for this only when the page has no fragment in the manager
        // yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
