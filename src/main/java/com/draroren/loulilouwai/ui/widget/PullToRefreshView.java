/*
 * Wrapper that adds a pull-down header and a pull-up footer around one content view, such as a
 * list or ScrollView. The header is added at index 0 in the constructor and the footer after
 * inflation (or on the first setPull), both at height 0. onInterceptTouchEvent takes a drag of
 * more than 10px when the content is at its top (downward, header listener set) or its bottom
 * (upward, footer listener set), and onTouchEvent then moves the signed pull by half the finger
 * travel. Release past readyHeight in either direction sets busy and calls the matching listener;
 * the owner's *RefreshComplete call clears busy and collapses both.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical layout around one scrolling child: pulled down at the top it refreshes (header),
 * pulled up at the bottom it loads more (footer). The owner ends each with *RefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private final TextView header, footer;
    private final int readyHeight;
    private OnHeaderRefreshListener headerListener;
    private OnFooterRefreshListener footerListener;
    private String lastUpdated;
    private float lastY;
    private int pull; // > 0 header shown, < 0 footer shown
    /**
     * Set while a refresh or load runs; touch handling here stays off until a *RefreshComplete
     * call.
     */
    private boolean busy;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        readyHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = label(context);
        footer = label(context);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView label(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation so the footer lands below the children declared in the layout
        // rather than above them.
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
        headerListener = l;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
        footerListener = l;
    }

    public void setLastUpdated(String text) {
        lastUpdated = text;
    }

    public void onHeaderRefreshComplete() {
        busy = false;
        setPull(0);
    }

    public void onFooterRefreshComplete() {
        busy = false;
        setPull(0);
    }

    /**
     * The first child that is neither header nor footer; only that one is checked for top and
     * bottom.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != header && v != footer) return v;
        }
        return null;
    }

    private boolean atTop(View v) {
        if (v instanceof AbsListView) {
            AbsListView l = (AbsListView) v;
            // A list is at top when its first row is visible and not scrolled above the top
            // padding; an empty list counts as both top and bottom.
            return l.getChildCount() == 0 || (l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= l.getPaddingTop());
        }
        return !(v instanceof ScrollView) || v.getScrollY() == 0;
    }

    private boolean atBottom(View v) {
        if (v instanceof AbsListView) {
            AbsListView l = (AbsListView) v;
            // At bottom means the last item is visible and its bottom edge is within the list's
            // height.
            return l.getChildCount() == 0 || (l.getLastVisiblePosition() == l.getCount() - 1
                    && l.getChildAt(l.getChildCount() - 1).getBottom() <= l.getHeight());
        }
        if (v instanceof ScrollView) {
            View c = ((ScrollView) v).getChildAt(0);
            // A ScrollView is at bottom once the scroll reaches the content's end: height 800 with
            // content 2000 needs scrollY of at least 1200.
            return c == null || v.getScrollY() + v.getHeight() >= c.getHeight();
        }
        return true;
    }

    private void setPull(int p) {
        // Makes sure the footer is attached even when onFinishInflate never ran, as for a view
        // created in code.
        if (footer.getParent() == null) addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // One signed value drives both views: p = 90 gives header 90 and footer 0, while p = -90
        // gives footer 90 and header 0.
        pull = p;
        ((LayoutParams) header.getLayoutParams()).height = Math.max(p, 0);
        ((LayoutParams) footer.getLayoutParams()).height = Math.max(-p, 0);
        // The last-updated text is appended to the header only, on a second line.
        String suffix = lastUpdated == null ? "" : "\n最近更新：" + lastUpdated;
        header.setText((busy ? "正在刷新..." : p > readyHeight ? "松开后刷新" : "下拉刷新") + suffix);
        footer.setText(busy ? "正在加载..." : -p > readyHeight ? "松开后加载" : "上拉加载更多");
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getRawY() - lastY;
            View c = content();
            // The direction decides the action, and a side without a listener is never
            // intercepted: an upward drag with no footer listener scrolls the content normally.
            if (c != null && ((dy > 10 && atTop(c) && headerListener != null) || (dy < -10 && atBottom(c) && footerListener != null))) {
                lastY = ev.getRawY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (busy) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half the movement goes into the pull, so the header trails the finger; dragging
                // back reduces it and can cross zero into the footer side.
                setPull(pull + (int) ((ev.getRawY() - lastY) / 2));
                lastY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The header is checked first. With readyHeight 120px, a pull of 150 refreshes,
                // 100 collapses and -150 loads more.
                if (pull > readyHeight && headerListener != null) {
                    busy = true;
                    setPull(readyHeight);
                    headerListener.onHeaderRefresh(this);
                } else if (-pull > readyHeight && footerListener != null) {
                    busy = true;
                    setPull(-readyHeight);
                    footerListener.onFooterRefresh(this);
                } else {
                    setPull(0);
                }
                return true;
        }
        return true;
    }
}
