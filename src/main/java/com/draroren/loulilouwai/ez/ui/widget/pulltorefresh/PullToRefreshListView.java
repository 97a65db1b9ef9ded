/*
 * Plugs a ListView into PullToRefreshBase and turns reaching the last row while scrolling into
 * onFooterReached. The base class's mode, footer flag and refreshing flag decide whether that
 * starts anything.
 */
package com.draroren.loulilouwai.ez.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** PullToRefreshBase over a ListView: scrolling to the last row asks for more. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // With 20 rows, the first visible at 12 and 8 visible, 12 + 8 >= 20 triggers; the
                // child count check skips calls made before any row is laid out.
                if (total > 0 && first + visible >= total && view.getChildCount() > 0) {
                    onFooterReached();
                }
            }
        });
        return list;
    }

    /**
     * Sets the adapter on the inner ListView, not on this layout.
     */
    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
