/*
 * Pull-to-refresh wrapper. setPullDownElastic inserts the header at index 0 with height 0;
 * onInterceptTouchEvent takes over a downward drag once the content is at its top, and
 * onTouchEvent grows the header by half the finger movement. Releasing past readyHeight sets
 * refreshing, holds the header at that height and calls the listener; shorter pulls collapse.
 * While refreshing, or with no header set, touches pass through until the owner calls
 * finishRefresh.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A vertical layout around a ScrollView (or any view) that refreshes when pulled down at its
 * top. The header comes from setPullDownElastic; the owner calls finishRefresh when done.
 */
public class PullDownScrollView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(PullDownScrollView view);
    }

    private RefreshListener listener;
    private PullDownElastic elastic;
    /**
     * The pull needed to trigger a refresh, 60dp: on a density 2 screen that is 120px, which takes
     * 240px of finger travel.
     */
    private final int readyHeight;
    private float lastY;
    private int pull;
    private boolean refreshing;

    public PullDownScrollView(Context context) {
        this(context, null);
    }

    public PullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        readyHeight = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setRefreshListener(RefreshListener l) {
        listener = l;
    }

    public void setPullDownElastic(PullDownElastic e) {
        // Replacing the header removes the old one first, so only one header sits at the top.
        if (elastic != null) removeView(elastic.getElasticLayout());
        elastic = e;
        addView(e.getElasticLayout(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void finishRefresh() {
        refreshing = false;
        setPull(0);
    }

    private void setPull(int p) {
        // Negative pulls clamp to zero, so dragging back up past the start just hides the header.
        pull = Math.max(p, 0);
        if (elastic == null) return;
        View h = elastic.getElasticLayout();
        h.getLayoutParams().height = pull;
        // The header text follows the state: refreshing takes priority; otherwise a pull past
        // readyHeight shows the release text.
        elastic.changeElasticState(refreshing ? PullDownElastic.STATE_REFRESHING
                : pull > readyHeight ? PullDownElastic.STATE_RELEASE : PullDownElastic.STATE_PULL);
        h.requestLayout();
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (elastic != null && v == elastic.getElasticLayout()) continue;
            // Only the first child after the header is checked, and a child that is not a
            // ScrollView always counts as at top.
            return !(v instanceof ScrollView) || v.getScrollY() == 0;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || elastic == null) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getRawY() - lastY > 10 && contentAtTop()) {
            lastY = ev.getRawY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || elastic == null) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setPull(pull + (int) ((ev.getRawY() - lastY) / 2));
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull > readyHeight) {
                    refreshing = true;
                    // The header stays open at readyHeight while refreshing; finishRefresh clears
                    // the flag and collapses it.
                    setPull(readyHeight);
                    if (listener != null) listener.onRefresh(this);
                } else {
                    setPull(0);
                }
                break;
        }
        return true;
    }
}
