/*
 * Makes a GridView measure the full height of all its rows instead of a scrolling window, so it
 * can sit inside another scrolling container.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 自定义GridView，在滚动视图中展开显示全部条目
 *
 */
public class GridForScroll extends GridView {
    public GridForScroll(Context context) {
        super(context);
    }

    public GridForScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridForScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by two keeps the size inside the bits MeasureSpec leaves beside its mode bits;
        // AT_MOST with this bound lets GridView measure every row.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
