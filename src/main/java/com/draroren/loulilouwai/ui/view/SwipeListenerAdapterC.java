package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenuListView;

class SwipeListenerAdapterC implements SwipeMenuListView.OnMenuStateChangeListener {

	final SwitchCellFragemnt owner;

	SwipeListenerAdapterC(SwitchCellFragemnt switchCellFragemnt) {
		this.owner = switchCellFragemnt;
	}

	@Override
	public void onMenuOpen(int position) { }

	@Override
	public void onMenuClose(int position) { }
}
