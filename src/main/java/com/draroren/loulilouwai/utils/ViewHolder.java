package com.draroren.loulilouwai.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child view of a list item once and keeps it in the item's tag.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}

	public static <T extends View> T findViewCached(View view, int id) {
		return get(view, id);
	}
}
