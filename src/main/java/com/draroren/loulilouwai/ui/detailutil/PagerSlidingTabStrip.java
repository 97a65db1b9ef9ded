/*
 * setViewPager builds one equal-width TextView per adapter page, keeps each raw title in that
 * view's tag and derives the shown text in label, so updateTabCount can rewrite just the value
 * part. A listener added to the pager keeps current and offset in step with dragging and selection
 * and passes every call on to the delegate. onDraw paints the underline under the current tab and
 * slides it toward the next one by the scroll offset.
 */
package com.draroren.loulilouwai.ui.detailutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager, one per page title, with a line under the current one. A title reads
 * "style,kind,value": kind "zan" shows "赞 value", "pl" "评论 value", any other kind the value.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int SELECTED = 0xFFFF6600, NORMAL = 0xFF666666;
    /**
     * The only child of the scroll view, holding the tabs in page order, so a child index equals a
     * page index.
     */
    private final LinearLayout tabs;
    private final Paint linePaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    /**
     * current is the page the colours and the underline follow; offset is the fraction scrolled
     * toward the next page.
     */
    private int current;
    private float offset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        linePaint.setColor(SELECTED);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        delegate = l;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Added alongside any other listeners on the pager; the delegate is read on each call, so
        // it may be set before or after this.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int pixels) {
                current = position;
                offset = positionOffset;
                // Only the underline moves while dragging; text colours change in onPageSelected.
                invalidate();
                if (delegate != null) delegate.onPageScrolled(position, positionOffset, pixels);
            }

            @Override
            public void onPageSelected(int position) {
                current = position;
                select();
                if (delegate != null) delegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) delegate.onPageScrollStateChanged(state);
            }
        });
        tabs.removeAllViews();
        // A pager without an adapter gets no tabs, and onDraw then finds no child and draws
        // nothing.
        int n = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < n; i++) {
            final int position = i;
            TextView t = new TextView(getContext());
            t.setGravity(Gravity.CENTER);
            // The raw title stays in the tag, and label rebuilds the visible text from it.
            t.setTag(String.valueOf(pager.getAdapter().getPageTitle(i)));
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 shares the strip's width equally among the tabs.
            tabs.addView(t, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            label(t);
        }
        // The highlight starts on the pager's current page, not on the first tab.
        current = pager.getCurrentItem();
        select();
    }

    private void label(TextView t) {
        // Split into at most three parts, so a value containing commas stays whole. Example:
        // "a,zan,12" gives kind zan and the text 赞 12, while a bare "Intro" gives an empty kind
        // and the text Intro.
        String[] parts = String.valueOf(t.getTag()).split(",", 3);
        String kind = parts.length > 1 ? parts[1] : "", value = parts[parts.length - 1];
        t.setText("zan".equals(kind) ? "赞 " + value : "pl".equals(kind) ? "评论 " + value : value);
    }

    /** Puts a new count into the title of tab index. */
    public void updateTabCount(int index, String count) {
        if (index < 0 || index >= tabs.getChildCount()) return;
        TextView t = (TextView) tabs.getChildAt(index);
        String[] parts = String.valueOf(t.getTag()).split(",", 3);
        // A title not in three-part form keeps its tag, so the new count is ignored and the tab is
        // only relabelled.
        if (parts.length == 3) t.setTag(parts[0] + "," + parts[1] + "," + count);
        label(t);
    }

    private void select() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == current ? SELECTED : NORMAL);
        }
        // Resetting offset puts the underline fully under the newly selected tab until the next
        // scroll event.
        offset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(current);
        if (tab == null) return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabs.getChildAt(current + 1);
        if (next != null && offset > 0) {
            // Both edges move by the offset: at 0.25 between tabs spanning 0-100 and 100-250, the
            // line runs from 25 to 137.5.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // Two density-independent pixels tall, drawn along the bottom edge of the view.
        float h = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - h, right, getHeight(), linePaint);
    }
}
