/*
 * Handles a tap on a unit row: stores the unit, checks only that row, shows the room list,
 * refreshes the summary and loads the rooms for the new unit.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.UnitEntity;

class UnitItemClickListener implements AdapterView.OnItemClickListener {

	final UpdataUserHouseFragment owner;

	UnitItemClickListener(UpdataUserHouseFragment updataUserHouseFragment) {
		this.owner = updataUserHouseFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int index, long id) {
		owner.unitId = ((UnitEntity) owner.units.get((int) id)).getUnit_id();
		owner.unitName = ((UnitEntity) owner.units.get((int) id)).getUnit_name();
		for(int i = 0; i < owner.units.size(); i ++){
			((UnitEntity) owner.units.get(i)).setIscheck(false);
		}
		((UnitEntity) owner.units.get((int) id)).setIscheck(true);
		owner.unitAdapter.setList(owner.units);
		owner.roomListView.setVisibility(View.VISIBLE);
		// A room from the previous unit no longer applies, so it is reset before the summary
		// refresh.
		owner.roomId = null;
		owner.roomName = null;
		owner.updateRoomNumberInfo();
		owner.loadRooms();
	}
}
