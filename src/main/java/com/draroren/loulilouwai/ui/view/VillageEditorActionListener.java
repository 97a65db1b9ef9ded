/*
 * On any editor action, filters the fragment's village list by name substring and shows the
 * matches, switching filterMode to 1.
 */
package com.draroren.loulilouwai.ui.view;

import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.draroren.loulilouwai.core.entity.VillageEntity;
import com.draroren.loulilouwai.utils.LogUtils;

class VillageEditorActionListener implements TextView.OnEditorActionListener {

	final SetVillageFragemnt owner;

	VillageEditorActionListener(SetVillageFragemnt setVillageFragemnt) {
		this.owner = setVillageFragemnt;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId,	KeyEvent event) {
		if(owner.villageList != null){
			LogUtils.log("呵呵--setOnEditorActionListener");
			// removeAll with itself empties the filtered list in place, keeping the same list
			// object.
			owner.filteredVillageList.removeAll(owner.filteredVillageList);
			String search = owner.searchEditText.getText().toString().trim();
			for(int i = 0; i < owner.villageList.size(); i ++){
				if(((VillageEntity) owner.villageList.get(i)).getVillageName().contains(search)){
					owner.filteredVillageList.add(owner.villageList.get(i));
				}
			}
			owner.villageAdapter.notifyDataSetChanged();
			Log.i("---3--", "----"+owner.filteredVillageList.size());
			owner.filterMode = "1";
			owner.villageAdapter.setList(owner.filteredVillageList);
		}
		// Returning true reports the action as handled, even when villageList is still null.
		return true;
	}
}
