/*
 * Swipe-menu open and close callbacks for the cell-switching list; both receive the row position
 * and do nothing.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenuListView;

class SwitchCellMenuStateListener implements SwipeMenuListView.OnMenuStateChangeListener {

	final SwitchCellFragemnt owner;

	SwitchCellMenuStateListener(SwitchCellFragemnt switchCellFragemnt) {
		this.owner = switchCellFragemnt;
	}

	@Override
	public void onMenuOpen(int position) { }

	@Override
	public void onMenuClose(int position) { }
}
