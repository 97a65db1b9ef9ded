/*
 * Serves a fixed string array to a WheelView, giving its length as the row count and its entries
 * as row text.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import com.draroren.loulilouwai.ui.widget.WheelView;

/**
 * Wheel rows taken from a string array.
 */
public class StringWheelAdapter implements WheelView.WheelAdapter {
    private final String[] items;

    public StringWheelAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null array gives zero rows.
        return items == null ? 0 : items.length;
    }

    @Override
    public String getItem(int index) {
        // The index must lie between 0 and getItemsCount() minus one.
        return items[index];
    }
}
