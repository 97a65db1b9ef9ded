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
		owner.unitId = ((UnitEntity) owner.units.get((int) id)).getUnitName();
		owner.unitName = ((UnitEntity) owner.units.get((int) id)).getUnitCode();
		for(int i = 0; i < owner.units.size(); i ++){
			((UnitEntity) owner.units.get(i)).setEnabled(false);
		}
		((UnitEntity) owner.units.get((int) id)).setEnabled(true);
		owner.unitAdapter.setData(owner.units);
		owner.roomListView.setVisibility(View.VISIBLE);
		owner.roomId = null;
		owner.roomName = null;
		owner.onCancelled2();
		owner.loadRooms();
	}
}
