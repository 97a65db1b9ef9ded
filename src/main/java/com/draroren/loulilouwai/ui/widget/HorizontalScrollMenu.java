/*
 * Horizontal tab row built from a MenuBaseAdapter. setAdapter rebuilds one TextView per adapter
 * item, labelled with String.valueOf of the item, and selects the first. A tap calls curr and then
 * the RefreshListener with the tapped position; curr keeps the adapter's selected flags, the text
 * colours and the scroll position in step with the selected field. Calling curr directly moves the
 * selection without telling the listener.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.loulilouwai.ui.widget.adapter.MenuBaseAdapter;

import java.util.List;

/**
 * A horizontally scrolling row of menu entries from a MenuBaseAdapter; tapping one selects it
 * and tells the RefreshListener its position.
 */
public class HorizontalScrollMenu extends LinearLayout {

    public interface RefreshListener {
        void refreshList(int position);
    }

    private final HorizontalScrollView scroll;
    private final LinearLayout row;
    private MenuBaseAdapter adapter;
    private RefreshListener listener;
    /**
     * Position of the selected entry; -1 before any selection, and reset on each setAdapter so the
     * first curr(0) clears no flag on the new adapter.
     */
    private int selected = -1;

    public HorizontalScrollMenu(Context context) {
        this(context, null);
    }

    public HorizontalScrollMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        scroll.addView(row);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRefreshListener(RefreshListener l) {
        listener = l;
    }

    public void setAdapter(MenuBaseAdapter a) {
        adapter = a;
        a.setMenu(this);
        row.removeAllViews();
        selected = -1;
        List items = a.getItems();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView t = new TextView(getContext());
            t.setText(String.valueOf(items.get(i)));
            t.setGravity(Gravity.CENTER);
            t.setPadding(pad, pad / 2, pad, pad / 2);
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    curr(position);
                    if (listener != null) listener.refreshList(position);
                }
            });
            row.addView(t);
        }
        // An empty adapter leaves nothing selected, with selected at -1.
        if (items.size() > 0) curr(0);
    }

    /** Marks the entry at position as the selected one and scrolls it into view. */
    public void curr(int position) {
        if (position < 0 || position >= row.getChildCount()) return;
        // The adapter's flags change only on a real move: the old entry is cleared and the new one
        // set. Re-selecting the current entry skips both calls but still recolours and scrolls.
        if (adapter != null && selected != position) {
            if (selected >= 0) adapter.setItemSelected(selected, false);
            adapter.setItemSelected(position, true);
        }
        selected = position;
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#ff6600") : Color.parseColor("#333333"));
        }
        final View v = row.getChildAt(position);
        // Posted so the scroll runs after layout, when the entry's left edge and width are known.
        // It aims to centre the entry: left 300, width 100 and scroll width 400 give 300 - 150 =
        // 150, and it clamps at 0 for entries near the start.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.smoothScrollTo(Math.max(0, v.getLeft() - (scroll.getWidth() - v.getWidth()) / 2), 0);
            }
        });
    }
}
