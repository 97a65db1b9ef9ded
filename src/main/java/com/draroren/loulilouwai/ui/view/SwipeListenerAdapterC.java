package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenuListView;

class SwipeListenerAdapterC implements SwipeMenuListView.c {

	final SwitchCellFragemnt owner;

	SwipeListenerAdapterC(SwitchCellFragemnt switchCellFragemnt) {
		this.owner = switchCellFragemnt;
	}

	@Override
	public void a(int position) { }

	@Override
	public void b(int position) { }
}
