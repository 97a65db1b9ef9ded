/*
 * onMeasure records the header's natural height as maxY and makes the layout that much taller than
 * offered, so once scrolled by maxY the rest fills the view. dispatchTouchEvent scrolls the layout
 * itself between 0 and maxY: upward drags until the header is gone, downward drags only while the
 * helper reports the current page at its top. Children get a cancel when this takeover starts and
 * a fresh down when it ends, so each one sees a whole gesture.
 */
package com.draroren.loulilouwai.ui.detailutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away before the content below
 * (tabs and a pager) scrolls, and comes back when the current page is at its top again.
 */
public class ScrollableLayout extends LinearLayout {
    private final ScrollableHelper helper = new ScrollableHelper();
    /**
     * Raw screen coordinates, which do not shift as this layout scrolls its own content.
     */
    private float lastY;
    private int maxY;
    /**
     * True while the current gesture is scrolling this layout instead of reaching the children.
     */
    private boolean moving;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // Measured with no height limit so its full height is known even when it is taller
            // than the view.
            measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxY = header.getMeasuredHeight();
        }
        // Tall enough for the content to fill the screen once the header has scrolled away.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. Example: with maxY 300, scrollY 280 and dy
                // 50, the layout scrolls to 300, not 330.
                int dy = (int) (lastY - y);
                lastY = y;
                // The move is taken while the header can still hide, or can still come back and
                // the page is at its top; otherwise it goes to the children.
                if ((dy > 0 && getScrollY() < maxY) || (dy < 0 && getScrollY() > 0 && helper.isTop())) {
                    scrollTo(0, Math.max(0, Math.min(maxY, getScrollY() + dy)));
                    if (!moving) {
                        moving = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        // The children were receiving this gesture, so they get one cancel to stop
                        // their own press or scroll.
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    return true;
                }
                // Handing the gesture back midway: a made-up down at the current point lets the
                // children start fresh from here.
                if (moving) {
                    moving = false;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                }
                break;
            default:
                // An up or cancel that ends a takeover is consumed, since the children were
                // already cancelled.
                if (moving) {
                    moving = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
