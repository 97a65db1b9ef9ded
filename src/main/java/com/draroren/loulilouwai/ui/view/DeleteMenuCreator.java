/*
 * Supplies the swipe menu content for the owning fragment's list: one delete button with its own
 * background, width, title and colours.
 */
package com.draroren.loulilouwai.ui.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenu;
import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenuCreator;
import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenuItem;

class DeleteMenuCreator implements SwipeMenuCreator {

	final SwitchCellFragemnt owner;

	DeleteMenuCreator(SwitchCellFragemnt switchCellFragemnt) {
		this.owner = switchCellFragemnt;
	}

	@Override
	public void create(SwipeMenu menu) {
		// red "delete" item, 90dp wide, white 18 title
		SwipeMenuItem deleteItem = new SwipeMenuItem(owner.hostActivity);
		deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
		deleteItem.setWidth(owner.dpToPx(90));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		// It is the only item added, so its clicks arrive with menu index 0.
		menu.addMenuItem(deleteItem);
	}
}
