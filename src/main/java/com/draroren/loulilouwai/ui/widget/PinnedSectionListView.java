/*
 * ListView that keeps the current section header drawn over the top of the list. It registers
 * itself as its own scroll listener, keeps any listener set from outside in userScrollListener,
 * and forwards both callbacks to it. On each scroll, onScroll finds the nearest header at or above
 * the first visible row, builds and measures a separate copy of it when the section changes, and
 * computes how far the next header pushes it up; dispatchDraw then paints that copy over the rows.
 * Headers are the rows whose view type the PinnedSectionListAdapter reports as pinned.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section header rows (view types the adapter reports as pinned) stay at the top
 * while their section scrolls; the next header pushes the pinned one away.
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /** The same adapter contract under its other name. */
    public interface PinnedSection extends PinnedSectionListAdapter {
    }

    private View pinned;
    private int pinnedPosition = -1, pinnedOffset;
    private OnScrollListener userScrollListener;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses super so the list's own listener is this object; later calls to setOnScrollListener
        // only set userScrollListener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    private boolean isPinned(int position) {
        ListAdapter a = getAdapter();
        // False for any adapter that is not a PinnedSectionListAdapter, so such a list never pins
        // anything.
        return a instanceof PinnedSectionListAdapter && position >= 0 && position < a.getCount()
                && ((PinnedSectionListAdapter) a).isItemViewTypePinned(a.getItemViewType(position));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (userScrollListener != null) userScrollListener.onScrollStateChanged(view, state);
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (userScrollListener != null) userScrollListener.onScroll(view, first, visible, total);
        // Walks back to the header of the section holding the first visible row; with no header
        // above it, nothing is pinned.
        int section = first;
        while (section >= 0 && !isPinned(section)) section--;
        if (section < 0 || visible == 0) {
            pinned = null;
            pinnedPosition = -1;
            return;
        }
        if (section != pinnedPosition) {
            pinnedPosition = section;
            // A fresh view (no convertView) is built only when the section changes, so it stays
            // separate from the list's recycled rows. It is measured to the list's inner width and
            // its natural height.
            pinned = getAdapter().getView(section, null, this);
            pinned.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinned.layout(0, 0, pinned.getMeasuredWidth(), pinned.getMeasuredHeight());
        }
        pinnedOffset = 0;
        // Only the first header below the top matters: once its top is within the pinned header's
        // height, the pinned copy moves up by the overlap. For example, height 40 and a next top
        // of 25 give an offset of -15.
        for (int i = 1; i < visible; i++) {
            if (isPinned(first + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinned.getHeight()) pinnedOffset = next.getTop() - pinned.getHeight();
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The copy is skipped while the real header row is itself the first row and fully visible,
        // so the two are not drawn over each other.
        if (pinned != null && !(getChildCount() > 0 && getFirstVisiblePosition() == pinnedPosition && getChildAt(0).getTop() >= 0)) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinned.draw(canvas);
            canvas.restore();
        }
    }
}
