package com.draroren.loulilouwai.ui.widget.swipemenulistview;

/**
 * The SwipeMenuCreator under its other name.
 */
public interface MenuCreator extends SwipeMenuCreator {
}
