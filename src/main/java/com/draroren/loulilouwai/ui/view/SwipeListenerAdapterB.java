package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenuListView;

class SwipeListenerAdapterB implements SwipeMenuListView.b {

	final SwitchCellFragemnt owner;

	SwipeListenerAdapterB(SwitchCellFragemnt switchCellFragemnt) {
		this.owner = switchCellFragemnt;
	}

	@Override
	public void a(int position) { }

	@Override
	public void b(int position) { }
}
