/*
 * Holds the buttons of one swipe menu, in the order added, and the row view type it was made for.
 * SwipeMenuListView makes one per view type, and a creator fills it.
 */
package com.draroren.loulilouwai.ui.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a row of a SwipeMenuListView is swiped.
 */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
    private final int viewType;

    public SwipeMenu(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    public Context getContext() {
        return context;
    }

    public int getViewType() {
        return viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    /**
     * This is the live list, not a copy; rows read it to build their buttons and to sum their
     * widths.
     */
    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
