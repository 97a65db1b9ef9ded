/*
 * Swipe start and end callbacks for the cell-switching list; both receive the row position and
 * leave the list unchanged.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenuListView;

class SwitchCellSwipeListener implements SwipeMenuListView.OnSwipeListener {

	final SwitchCellFragemnt owner;

	SwitchCellSwipeListener(SwitchCellFragemnt switchCellFragemnt) {
		this.owner = switchCellFragemnt;
	}

	@Override
	public void onSwipeStart(int position) { }

	@Override
	public void onSwipeEnd(int position) { }
}
