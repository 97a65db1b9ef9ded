/*
 * Adds a header row whose text grows with a downward pull at the top of the list, and a footer row
 * whose text starts a load when tapped or when scrolling reaches the end. The refreshing and
 * loading flags block repeated callbacks until the owner calls stopRefresh or stopLoadMore. A load
 * is refused while either flag is set.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down past its header and loads more from its footer (a tap,
 * or scrolling to the end). The owner calls stopRefresh / stopLoadMore when its data arrived.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The same listener under its other name. */
    public interface IXListViewListener extends XListViewListener {
    }

    /**
     * Finger travel is divided by this ratio, so a 90 px pull opens the header 50 px.
     */
    private static final float PULL_RATIO = 1.8f;
    private final LinearLayout header, footer;
    private final TextView headerText, footerText;
    private final int readyHeight;
    private XListViewListener listener;
    private boolean refreshEnabled = true, loadEnabled = true, refreshing, loading;
    private float lastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp: the header height past which a release refreshes, and the height the header is
        // held at while refreshing.
        readyHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        headerText = bar(context, header, "下拉刷新");
        setHeaderHeight(0);
        // The header is added as not selectable. Its text view's height, set through
        // setHeaderHeight, is what pull gestures change.
        addHeaderView(header, null, false);
        footer = new LinearLayout(context);
        footerText = bar(context, footer, "查看更多");
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // The list watches its own scrolling. A later setOnScrollListener call replaces this
        // listener and so ends loading at the end of the list.
        super.setOnScrollListener(this);
    }

    private TextView bar(Context context, LinearLayout box, String text) {
        box.setGravity(Gravity.CENTER);
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setText(text);
        // A quarter of readyHeight (15 dp) of padding goes above and below the text.
        t.setPadding(0, readyHeight / 4, 0, readyHeight / 4);
        box.addView(t, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return t;
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        if (!enable) setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        // Only the text is hidden; the footer row itself stays in the list.
        footerText.setVisibility(enable ? VISIBLE : GONE);
        footerText.setText("查看更多");
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        // A height of 0 or less hides the text (GONE), which the touch code reads as a closed
        // header.
        headerText.setVisibility(height > 0 ? VISIBLE : GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(height, 0));
        headerText.setLayoutParams(lp);
    }

    private void startLoadMore() {
        if (!loadEnabled || loading || refreshing) return;
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No down event was seen, so this move starts the measurement.
                if (lastY < 0) lastY = ev.getRawY();
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int h = headerText.getVisibility() == VISIBLE ? headerText.getLayoutParams().height : 0;
                // The pull applies only at the top, and only when pulling down or with the header
                // already open. Pushing up therefore closes the header before the list scrolls.
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || h > 0)) {
                    h += (int) (dy / PULL_RATIO);
                    setHeaderHeight(h);
                    headerText.setText(h > readyHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the first row pinned while the header grows. Returning true stops the
                    // list from scrolling with the finger.
                    setSelection(0);
                    return true;
                }
                break;
            default:
                // Any other action ends the gesture. Past readyHeight the header locks at that
                // height and onRefresh runs once; otherwise it collapses.
                lastY = -1;
                if (!refreshing && headerText.getVisibility() == VISIBLE) {
                    if (headerText.getLayoutParams().height > readyHeight) {
                        refreshing = true;
                        headerText.setText("正在刷新...");
                        setHeaderHeight(readyHeight);
                        if (listener != null) listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // The footer reached: load the next page (only when the list is longer than one screen).
        if (total > getHeaderViewsCount() + getFooterViewsCount() && first > 0 && first + visible >= total) {
            startLoadMore();
        }
    }
}
