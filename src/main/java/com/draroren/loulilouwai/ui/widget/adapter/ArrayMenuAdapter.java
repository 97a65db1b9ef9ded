/*
 * Wraps a string array as a menu adapter's item list; getItems returns a fixed-size list view
 * backed by that same array, not a copy.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import java.util.Arrays;
import java.util.List;

public class ArrayMenuAdapter extends MenuBaseAdapter {

	private String[] items;

	public ArrayMenuAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public List getItems() {
		return Arrays.asList(items);
	}

	@Override
	public void setItemSelected(int position, boolean selected) {

	}

}
