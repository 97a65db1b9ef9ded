/*
 * Wraps the given adapter so each row is a Row: the adapter's view over a strip of buttons, slid
 * sideways by translating the content. onInterceptTouchEvent records the down point and row, and
 * closes any other open row. A mostly horizontal move past the touch slop starts a swipe. After
 * that, onTouchEvent sets the row's offset from the finger and on release snaps it fully open,
 * past half the menu width, or shut. One row at a time is tracked as open in openRow, and menus
 * are made once per view type and shared.
 */
package com.draroren.loulilouwai.ui.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A list whose rows slide sideways to show the buttons made by a SwipeMenuCreator. A swipe
 * direction of -1 (the default) opens the menu on the right, 1 on the left.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private OnMenuStateChangeListener stateListener;
    /**
     * direction multiplies both finger travel and translation. touchPosition is the adapter
     * position under the last finger-down, or -1 off the rows.
     */
    private int direction = -1, touchSlop, touchPosition = -1;
    private float downX, downY;
    private boolean swiping;
    /**
     * touchRow is the swipe-enabled row under the finger-down, or null. openRow is the row showing
     * its menu.
     */
    private Row touchRow, openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator c) {
        creator = c;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        menuItemClickListener = l;
    }

    public void setOnSwipeListener(OnSwipeListener l) {
        swipeListener = l;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener l) {
        stateListener = l;
    }

    public void setSwipeDirection(int d) {
        direction = d;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wraps every adapter so getView returns Row views; null passes through to clear the list.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Closes the open row, if any. */
    public void smoothCloseMenu() {
        if (openRow != null) {
            // Snaps shut at once, since setOffset does not animate, and reports the close before
            // openRow is dropped.
            openRow.setOffset(0);
            if (stateListener != null) stateListener.onMenuClose(openRow.position);
            openRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchPosition = pointToPosition((int) downX, (int) downY);
            // getChildAt takes an index among the visible children, hence the subtraction. Off the
            // rows, touchPosition is -1, the index is out of range and getChildAt returns null.
            View v = getChildAt(touchPosition - getFirstVisiblePosition());
            // A row disabled for swiping counts as no row here.
            touchRow = v instanceof Row && ((Row) v).enabled ? (Row) v : null;
            // Returning true sends this gesture to the list's own onTouchEvent instead of to the
            // children of the touched row.
            if (openRow != null && openRow != touchRow) {
                smoothCloseMenu();
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // Intercepting on the move that starts a swipe cancels the child that had the finger
            // and sends the rest of the gesture to onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** A sideways move past the slop on a row starts its swipe. */
    private boolean startSwipe(MotionEvent ev) {
        // Needs a row, horizontal travel beyond the slop, and more horizontal than vertical
        // travel, so vertical drags still scroll the list. With a slop of 16, a move of 20 across
        // and 10 down starts a swipe; 20 across and 25 down does not.
        if (touchRow == null || Math.abs(ev.getX() - downX) <= touchSlop || Math.abs(ev.getX() - downX) <= Math.abs(ev.getY() - downY)) return false;
        swiping = true;
        if (swipeListener != null) swipeListener.onSwipeStart(touchPosition);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // where no child took the finger-down, the moves come here without passing onInterceptTouchEvent
        if (!swiping && ev.getAction() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            // The copy keeps the event's coordinates and is recycled after use.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);// the list lets go of the row it pressed
            cancel.recycle();
        }
        // Outside a swipe the list scrolls and clicks as usual.
        if (!swiping || touchRow == null) return super.onTouchEvent(ev);
        // An open row starts from its full menu width, so dragging back closes it. With direction
        // -1 and width 200, an open row dragged 60 px right gives 200 + 60 * -1 = 140.
        int base = touchRow == openRow ? touchRow.menuWidth() : 0;
        int offset = base + (int) ((ev.getX() - downX) * direction);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped to 0 through the menu width, so the content never slides past the
                // buttons.
                touchRow.setOffset(Math.max(0, Math.min(offset, touchRow.menuWidth())));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                if (swipeListener != null) swipeListener.onSwipeEnd(touchPosition);
                // With a width of 200, an offset of 101 opens the row and 100 closes it.
                if (offset > touchRow.menuWidth() / 2) {
                    touchRow.setOffset(touchRow.menuWidth());
                    // onMenuOpen fires only when the row was not open already.
                    if (openRow != touchRow && stateListener != null) stateListener.onMenuOpen(touchPosition);
                    openRow = touchRow;
                } else {
                    touchRow.setOffset(0);
                    // For the open row, smoothCloseMenu also reports onMenuClose and clears
                    // openRow.
                    if (openRow == touchRow) smoothCloseMenu();
                }
                return true;
        }
        // Any other action during a swipe is consumed.
        return true;
    }

    /** A row: the adapter's view with the menu buttons beside it. */
    private class Row extends FrameLayout {
        final View content;
        final LinearLayout menuLayout;
        final SwipeMenu menu;
        /**
         * position is the adapter position the row shows, set by getView. offset is how far the
         * content is slid: 0 when closed, the menu width when open.
         */
        int position, offset;
        boolean enabled = true;

        Row(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            this.menu = menu;
            menuLayout = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                // A final copy of the index for the listener. position is read at click time, so a
                // reused row reports the position it shows now.
                final int index = i;
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView t = new TextView(getContext());
                t.setGravity(Gravity.CENTER);
                t.setText(item.getTitle());
                t.setTextSize(item.getTitleSize());
                t.setTextColor(item.getTitleColor());
                if (item.getBackground() != null) t.setBackgroundDrawable(item.getBackground());
                t.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener returning true keeps the menu open; with no listener, it
                        // closes.
                        boolean keepOpen = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(position, Row.this.menu, index);
                        if (!keepOpen) smoothCloseMenu();
                    }
                });
                // Each button gets its item width and the full row height; the strip wraps their
                // sum.
                menuLayout.addView(t, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Added before the content, which is then drawn above it and hides the strip until
            // slid away. The strip sits on the side that the slide uncovers.
            addView(menuLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER_VERTICAL | (direction < 0 ? Gravity.RIGHT : Gravity.LEFT)));
            addView(content);
        }

        /**
         * Summed from the current items on each call.
         */
        int menuWidth() {
            int w = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) w += item.getWidth();
            return w;
        }

        void setOffset(int o) {
            offset = o;
            // With direction -1 the content moves left and uncovers the strip on the right.
            content.setTranslationX(direction * o);
            menuLayout.setVisibility(o > 0 ? VISIBLE : INVISIBLE);// a closed row's menu takes no taps
        }
    }

    /**
     * Passes every call to the wrapped adapter except getView, which puts each view in a Row.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;
        /**
         * One menu per view type, made the first time it is needed and shared by all rows of that
         * type.
         */
        private final SparseArray<SwipeMenu> menus = new SparseArray<SwipeMenu>();

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : null;
            // The reused row's content is offered to the wrapped adapter.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // A new Row is built when there is none or when the adapter returned a different view,
            // since a Row keeps its content for life.
            if (row == null || row.content != content) {
                int type = adapter.getItemViewType(position);
                SwipeMenu menu = menus.get(type);
                if (menu == null) {
                    menu = new SwipeMenu(getContext(), type);
                    // With no creator, the menu stays empty.
                    if (creator != null) creator.create(menu);
                    menus.put(type, menu);
                }
                row = new Row(content, menu);
            }
            // When the open row is reused for another position, it closes first, so the open menu
            // does not move to another item.
            if (row == openRow && row.position != position) smoothCloseMenu();
            row.position = position;
            // Rows can be swiped unless the wrapped adapter is a BaseSwipListAdapter that refuses
            // this position.
            row.enabled = !(adapter instanceof BaseSwipListAdapter) || ((BaseSwipListAdapter) adapter).getSwipEnableByPosition(position);
            // Only the open row is shown open; every other row is reset to closed.
            row.setOffset(row == openRow ? row.menuWidth() : 0);
            return row;
        }

        @Override public ListAdapter getWrappedAdapter() { return adapter; }
        @Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver o) { adapter.registerDataSetObserver(o); }
        @Override public void unregisterDataSetObserver(DataSetObserver o) { adapter.unregisterDataSetObserver(o); }
        @Override public int getCount() { return adapter.getCount(); }
        @Override public Object getItem(int position) { return adapter.getItem(position); }
        @Override public long getItemId(int position) { return adapter.getItemId(position); }
        @Override public boolean hasStableIds() { return adapter.hasStableIds(); }
        @Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
        @Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }
        @Override public boolean isEmpty() { return adapter.isEmpty(); }
    }
}
