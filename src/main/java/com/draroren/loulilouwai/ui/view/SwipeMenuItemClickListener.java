/*
 * Routes swipe menu clicks for the owning fragment's room list: index 0 deletes the room at the
 * clicked position and other indexes do nothing.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.core.entity.MyVillageRoomEntity;
import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenu;
import com.draroren.loulilouwai.ui.widget.swipemenulistview.SwipeMenuListView;

class SwipeMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {

	final SwitchCellFragemnt owner;

	SwipeMenuItemClickListener(SwitchCellFragemnt switchCellFragemnt) {
		this.owner = switchCellFragemnt;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		MyVillageRoomEntity item = (MyVillageRoomEntity) owner.rooms.get(position);
		switch (index) {
			case 0:
				// delete
				owner.deleteRoom(item);
				break;
			default:
				break;
		}
		return false;
	}
}
