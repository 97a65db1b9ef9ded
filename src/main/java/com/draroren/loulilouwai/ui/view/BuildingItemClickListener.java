/*
 * Handles a tap on a building row by storing the chosen building on the owning fragment, checking
 * only that row, and moving the picker on to units.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;


class BuildingItemClickListener implements AdapterView.OnItemClickListener {

	final UpdataUserHouseFragment owner;

	BuildingItemClickListener(UpdataUserHouseFragment updataUserHouseFragment) {
		this.owner = updataUserHouseFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,long id) {
		owner.buildingId = owner.buildings.get((int) id).getBuilding_id();
		owner.buildingName = owner.buildings.get((int) id).getBuilding_name();
		for(int i = 0; i < owner.buildings.size(); i ++){
			owner.buildings.get(i).setIsckeck(false);
		}
		owner.buildings.get((int) id).setIsckeck(true);
		owner.buildingAdapter.setList(owner.buildings);
		// Unit and room belong to the old building, so both are cleared before the summary refresh
		// and unit load below.
		owner.unitId = null;
		owner.unitName = null;
		owner.roomId = null;
		owner.roomName = null;
		owner.unitListView.setVisibility(View.VISIBLE);
		owner.roomListView.setVisibility(View.INVISIBLE);
		owner.updateRoomNumberInfo();
		owner.loadUnits();
	}
}
