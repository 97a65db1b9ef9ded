/*
 * Dot indicator for a ViewFlow: it learns the flow through setViewFlow and the current page
 * through onSwitched, and redraws after each. count decides how many dots there are: the flow's
 * side buffer, or the adapter's item count when the buffer is at most one and the adapter has
 * fewer than 100 items. onMeasure sizes the row to that count, and onDraw centres the dots and
 * fills dot position % count.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, the current page's dot filled. With a side buffer of n the
 * page at position p is dot p % n.
 */
public class CircleFlowIndicator extends View implements ScrollListener {
    private final Paint active = new Paint(Paint.ANTI_ALIAS_FLAG), inactive = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewFlow viewFlow;
    private int position;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3.5f * getResources().getDisplayMetrics().density;
        active.setColor(Color.WHITE);
        inactive.setColor(0x88FFFFFF);
    }

    private int count() {
        if (viewFlow == null) return 0;
        int n = viewFlow.getmSideBuffer();
        // Example: a side buffer of 1 with 5 items gives 5 dots; with 150 items n stays 1, and
        // onDraw then draws nothing.
        if (n <= 1 && viewFlow.getAdapter() != null && viewFlow.getAdapter().getCount() < 100) n = viewFlow.getAdapter().getCount();
        return n;
    }

    @Override
    public void setViewFlow(ViewFlow flow) {
        viewFlow = flow;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int pos) {
        position = pos;
        invalidate();
    }

    @Override
    public void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes 4 radii of width (its diameter plus an equal gap); with no dots, one slot
        // is still reserved.
        int w = (int) (Math.max(count(), 1) * radius * 4 + getPaddingLeft() + getPaddingRight());
        int h = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 2);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n <= 1) return;
        // Dot centres are 4 radii apart and the row is centred: 3 dots in a 100px view with radius
        // 3.5 give gap 14, start (100-28)/2 = 36, and centres at 36, 50 and 64.
        float gap = radius * 4, start = (getWidth() - (n - 1) * gap) / 2f, cy = getHeight() / 2f;
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(start + i * gap, cy, radius, i == position % n ? active : inactive);
        }
    }
}
