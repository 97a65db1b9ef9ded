/*
 * Feeds a ViewPager with ready-made emoji grids, one GridView per page: each grid is added to the
 * container when its page is created and removed when the page is dropped, so the same grid
 * objects are reused.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * The pages of one emotion set, each a grid of 20 emoji.
 */
public class EmotionPagerAdapter extends PagerAdapter {
    private final List<GridView> grids;

    public EmotionPagerAdapter(List<GridView> grids) {
        this.grids = grids;
    }

    @Override
    public int getCount() {
        return grids.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object that instantiateItem returns is the grid view itself, so identity is the
        // whole test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(grids.get(position));
        return grids.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
