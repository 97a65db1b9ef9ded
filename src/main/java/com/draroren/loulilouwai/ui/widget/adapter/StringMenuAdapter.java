/*
 * Feeds a fixed string array to MenuBaseAdapter as its items; getItems returns a fixed-size list
 * backed by the array, and selection calls do nothing.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import java.util.Arrays;
import java.util.List;

public class StringMenuAdapter extends MenuBaseAdapter {
    private String[] items;

    public StringMenuAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public List<String> getItems() {
        return Arrays.asList(items);
    }

    @Override
    public void setItemSelected(int currentPage, boolean isReversed) {
    }
}
