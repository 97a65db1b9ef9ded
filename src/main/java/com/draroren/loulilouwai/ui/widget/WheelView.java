/*
 * Draws adapter strings as rows centred on the view's middle, shifted by a pixel offset that touch
 * moves change. normalize turns each half-row of offset into a step of the current index. On
 * release a Scroller animates the leftover offset back to zero through computeScroll. Cyclic mode
 * wraps indices modulo the item count; otherwise the ends clamp.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A vertical picker wheel: five rows visible, the middle one is the current item. Dragging turns
 * it and it settles on the nearest row; a cyclic wheel wraps around.
 */
public class WheelView extends View {

    /** The texts a wheel shows. */
    public interface WheelAdapter {
        int getItemsCount();

        String getItem(int index);
    }

    private static final int VISIBLE = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), linePaint = new Paint();
    private WheelAdapter adapter;
    private int current;
    private boolean cyclic;
    private float offset, lastY;
    private Scroller scroller;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFCCCCCC);
        scroller = new Scroller(context);
    }

    public void setAdapter(WheelAdapter a) {
        adapter = a;
        current = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean c) {
        cyclic = c;
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller = new Scroller(getContext(), interpolator);
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void setCurrentItem(int index) {
        int n = count();
        if (n == 0) return;
        // With 10 items, cyclic index -1 becomes ((-1 % 10) + 10) % 10 = 9 and 12 becomes 2;
        // non-cyclic they clamp to 0 and 9.
        current = cyclic ? ((index % n) + n) % n : Math.max(0, Math.min(index, n - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    private float rowHeight() {
        // A row is one fifth of the height. Before layout the height is 0, so twice the text size
        // is used instead.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE : paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for ten text sizes of height, e.g. 360 px for 36 px text, which gives rows two text
        // sizes tall.
        int h = (int) (paint.getTextSize() * 2 * VISIBLE);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float row = rowHeight(), mid = getHeight() / 2f;
        canvas.drawLine(0, mid - row / 2, getWidth(), mid - row / 2, linePaint);
        canvas.drawLine(0, mid + row / 2, getWidth(), mid + row / 2, linePaint);
        // i runs from -3 to 3, one row beyond each visible edge, so rows sliding in during a drag
        // are drawn.
        for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1; i++) {
            int index = current + i;
            if (cyclic && n > 0) index = ((index % n) + n) % n;
            if (index < 0 || index >= n) continue;
            float y = mid + i * row + offset;
            // The middle row is black only while it is less than half a row off centre, the same
            // point at which normalize switches items.
            paint.setColor(i == 0 && Math.abs(offset) < row / 2 ? Color.BLACK : Color.GRAY);
            // Subtracting the mean of descent and ascent centres the text vertically on y instead
            // of placing its baseline there.
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are not consumed, which also keeps normalize from a modulo by
        // zero.
        if (count() == 0) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                normalize();
                invalidate();
                break;
            default:
                // Up and cancel animate the leftover offset to 0 over 300 ms; the int cast drops
                // any fraction.
                scroller.startScroll(0, (int) offset, 0, (int) -offset, 300);
                invalidate();
                break;
        }
        return true;
    }

    /** Moves whole rows from the pixel offset into the current item. */
    private void normalize() {
        float row = rowHeight();
        int n = count();
        // A positive offset (dragging down) moves to earlier items. With a row of 40 px and an
        // offset of 25, the offset becomes -15 and current goes back by one.
        while (offset > row / 2) {
            // At the first item of a non-cyclic wheel the offset is capped at half a row instead
            // of stepping.
            if (!cyclic && current == 0) { offset = Math.min(offset, row / 2); break; }
            offset -= row;
            current = (current - 1 + n) % n;
        }
        while (offset < -row / 2) {
            if (!cyclic && current == n - 1) { offset = Math.max(offset, -row / 2); break; }
            offset += row;
            current = (current + 1) % n;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
        }
    }
}
