package com.draroren.loulilouwai.ui.widget.swipemenulistview;

/**
 * Fills the swipe menu of a row (called once per row view type).
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
