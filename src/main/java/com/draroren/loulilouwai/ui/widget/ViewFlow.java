/*
 * Lays adapter items out as full-width pages side by side and moves between them with a Scroller
 * animation, driven by a drag, a fling or the auto-flow timer. At most three children exist: the
 * previous, current and next items, rebuilt by fill whenever the index, the adapter or its data
 * change. A move first animates in snapTo, then computeScroll commits the new index and calls
 * fill, which tells both listeners; the indicator also gets every scroll change.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal pages from an adapter, one screen each, moved by swiping or by the auto-flow timer.
 * Only the current page and its two neighbours are built. The indicator (a ScrollListener) follows
 * the scrolling; setmSideBuffer gives it the number of real images when the adapter repeats them.
 */
public class ViewFlow extends AdapterView<Adapter> {

    public interface OnViewSwitchListener {
        void onSwitched(View view, int position);
    }

    /** What an indicator gets told: the page switches (see ScrollListener for the scrolling). */
    public interface ViewFlowListener extends OnViewSwitchListener {
    }

    private Adapter adapter;
    /**
     * current is the adapter index of the shown page. Its child slot is 1 when a previous page
     * exists and 0 on the first page, a rule shared by getSelectedView, onLayout, snapTo and
     * onTouchEvent.
     */
    private int current, sideBuffer = 1, touchSlop, lastX, downX;
    private boolean dragging;
    private long timeSpan = 3000;
    private boolean autoFlow;
    private ScrollListener indicator;
    private OnViewSwitchListener switchListener;
    private final Scroller scroller;
    private VelocityTracker velocity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every timeSpan while autoFlow is set, so one post from startAutoFlowTimer
     * keeps it going. Ticks during a drag, or with fewer than two pages, only wait. On the last
     * page the clamp in snapTo keeps the index where it is.
     */
    private final Runnable flowTask = new Runnable() {
        @Override
        public void run() {
            if (!autoFlow) return;
            if (adapter != null && adapter.getCount() > 1 && !dragging) snapTo(current + 1);
            handler.postDelayed(this, timeSpan);
        }
    };
    /**
     * Any data change rebuilds the pages and re-clamps current into the new count.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter a) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = a;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        current = 0;
        fill();
    }

    public void setFlowIndicator(ScrollListener flowIndicator) {
        indicator = flowIndicator;
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(OnViewSwitchListener l) {
        switchListener = l;
    }

    /** The number of distinct pages, for the indicator (the adapter may repeat them). */
    public void setmSideBuffer(int count) {
        sideBuffer = Math.max(1, count);
    }

    public int getmSideBuffer() {
        return sideBuffer;
    }

    public void setTimeSpan(long span) {
        timeSpan = span;
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        // Removing first keeps a repeated start from queuing a second chain of ticks, which would
        // double the pace.
        handler.removeCallbacks(flowTask);
        handler.postDelayed(flowTask, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        handler.removeCallbacks(flowTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending tick; autoFlow itself keeps its value.
        handler.removeCallbacks(flowTask);
    }

    @Override
    public View getSelectedView() {
        return getChildAt(current > 0 ? 1 : 0);
    }

    @Override
    public int getSelectedItemPosition() {
        return current;
    }

    @Override
    public void setSelection(int position) {
        current = position;
        fill();
    }

    /** Rebuilds the children: the pages before, at and after the current one. */
    private void fill() {
        // Each rebuild asks the adapter for fresh views (convertView is null), so item views are
        // not reused across page changes.
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            requestLayout();
            return;
        }
        // If the data shrinks from 5 to 3 items while current is 4, current becomes 2.
        current = Math.max(0, Math.min(current, count - 1));
        for (int i = current - 1; i <= current + 1; i++) {
            if (i < 0 || i >= count) continue;
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
        // Listeners fire on every fill, including setAdapter, setSelection and data changes, not
        // only after swipes.
        View selected = getSelectedView();
        if (switchListener != null) switchListener.onSwitched(selected, current);
        if (indicator != null) indicator.onSwitched(selected, current);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            // Pages sit side by side: with a width of 1080 the children span 0-1080, 1080-2160 and
            // 2160-3240.
            getChildAt(i).layout(i * w, 0, (i + 1) * w, b - t);
        }
        // Skipped while an animation runs, so a relayout mid-snap does not jump. Otherwise it
        // parks the scroll on the current page's slot.
        if (scroller.isFinished()) scrollTo((current > 0 ? 1 : 0) * w, 0);
    }

    private void snapTo(int position) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0 || getWidth() == 0) return;
        position = Math.max(0, Math.min(position, count - 1));
        // slot is the target child's index in the three-page strip. Example: width 1080, current 3
        // (slot 1) and scrollX 1080; snapTo(4) gives slot 2 and dx 1080, and the duration is
        // min(600, 1280) = 600 ms.
        int slot = (current > 0 ? 1 : 0) + (position - current);
        int dx = slot * getWidth() - getScrollX();
        pending = position;
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 200));
        invalidate();
    }

    private int pending = -1;

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else if (pending >= 0) {
            current = pending;
            pending = -1;
            fill();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (indicator != null) indicator.onScrolled(l, t, oldl, oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep taps. Once the horizontal movement passes touchSlop the gesture is taken
        // over, and lastX is reset so the first drag step starts from that point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = (int) ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            lastX = (int) ev.getX();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(ev);
        int x = (int) ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // abortAnimation ends the snap, but pending stays set, so the next computeScroll
                // still commits that page.
                if (!scroller.isFinished()) scroller.abortAnimation();
                downX = lastX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop) dragging = true;
                if (dragging) {
                    // Dragging is bounded to the built strip, from 0 to (children - 1) widths, so
                    // the user cannot pull past the neighbours.
                    int max = (getChildCount() - 1) * getWidth();
                    scrollTo(Math.max(0, Math.min(max, getScrollX() + lastX - x)), 0);
                }
                lastX = x;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                float vx = velocity.getXVelocity();
                velocity.recycle();
                velocity = null;
                // moved is the drag distance from the current page's slot; a positive value means
                // toward the next page.
                int base = (current > 0 ? 1 : 0) * getWidth(), moved = getScrollX() - base;
                // A touch that never passed touchSlop counts as a tap on the current page. It goes
                // to the view and to the item click listener, with position and id both equal to
                // current.
                if (!dragging && ev.getAction() == MotionEvent.ACTION_UP) {
                    View selected = getSelectedView();
                    if (selected != null) selected.performClick();
                    if (getOnItemClickListener() != null) performItemClick(selected, current, current);
                } else if (moved > getWidth() / 2 || vx < -600) {
                    snapTo(current + 1);
                } else if (moved < -getWidth() / 2 || vx > 600) {
                    snapTo(current - 1);
                } else {
                    // Neither threshold was met, so the strip animates back to the current slot.
                    snapTo(current);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
