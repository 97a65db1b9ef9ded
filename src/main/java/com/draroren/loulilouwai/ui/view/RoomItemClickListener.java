/*
 * Handles a tap on a room row: stores the room id and name on the fragment, makes that room the
 * only checked entry, then refreshes the adapter and the room summary.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.RoomEntity;

class RoomItemClickListener implements AdapterView.OnItemClickListener {

	final UpdataUserHouseFragment owner;

	RoomItemClickListener(UpdataUserHouseFragment updataUserHouseFragment) {
		this.owner = updataUserHouseFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int index, long id) {
		owner.roomId = ((RoomEntity) owner.rooms.get((int) id)).getRoom_id();
		owner.roomName = ((RoomEntity) owner.rooms.get((int) id)).getRoom_name();
		// Every room is unchecked first so the tapped one ends up as the single selection.
		for(int i = 0; i < owner.rooms.size(); i ++){
			((RoomEntity) owner.rooms.get(i)).setIscheck(false);
		}
		((RoomEntity) owner.rooms.get((int) id)).setIscheck(true);
		owner.roomAdapter.setList(owner.rooms);
		owner.updateRoomNumberInfo();
	}
}
