package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView of the order detail page; it does not jump to a child that takes focus while
 * the page fills in (the page scrolls only by the user).
 */
public class ScrollViewWidget extends ScrollView {
    public ScrollViewWidget(Context context) {
        super(context);
    }

    public ScrollViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(android.graphics.Rect rect) {
        return 0;
    }
}
