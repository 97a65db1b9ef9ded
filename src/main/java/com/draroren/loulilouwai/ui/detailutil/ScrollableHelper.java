package com.draroren.loulilouwai.ui.detailutil;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Knows the scrolling view of the page a ScrollableLayout currently shows, to tell whether that
 * view is at its top (then the layout may bring its header back).
 */
public class ScrollableHelper {

    /** A page with a scrolling view. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    /** The ScrollableContainer under its other name. */
    public interface ScrollCallback extends ScrollableContainer {
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer c) {
        container = c;
    }

    public void setScrollCallback(ScrollCallback c) {
        container = c;
    }

    public void setCurrentScrollCallback(ScrollCallback c) {
        container = c;
    }

    /** True when the current page's view shows its first row (or there is no such view). */
    public boolean isTop() {
        View v = container == null ? null : container.getScrollableView();
        if (v == null) return true;
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            if (list.getChildCount() == 0) return true;
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        if (v instanceof ScrollView || v instanceof WebView) return v.getScrollY() <= 0;
        return !v.canScrollVertically(-1);
    }
}
