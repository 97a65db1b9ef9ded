package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenuListView;

class SwipeListenerAdapterB implements SwipeMenuListView.OnSwipeListener {

	final SwitchCellFragemnt owner;

	SwipeListenerAdapterB(SwitchCellFragemnt switchCellFragemnt) {
		this.owner = switchCellFragemnt;
	}

	@Override
	public void onSwipeStart(int position) { }

	@Override
	public void onSwipeEnd(int position) { }
}
