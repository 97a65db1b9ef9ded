/*
 * Keeps the village list in step with the search box: blank text restores the full list with
 * filterMode 0, and other text rebuilds the filtered list from names containing the query with
 * filterMode 1. The same check runs in both onTextChanged and afterTextChanged, so each edit
 * filters twice.
 */
package com.draroren.loulilouwai.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.draroren.loulilouwai.core.entity.VillageEntity;
import com.draroren.loulilouwai.utils.LogUtils;

class VillageTextWatcher implements TextWatcher {

	final SetVillageFragemnt owner;

	VillageTextWatcher(SetVillageFragemnt setVillageFragemnt) {
		this.owner = setVillageFragemnt;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Blank is judged after trimming, so a query of spaces shows the full list.
		if("".equals(owner.searchEditText.getText().toString().trim())){
			LogUtils.log("呵呵--onTextChanged1");
			owner.villageAdapter.notifyDataSetChanged();
			owner.filterMode = "0";
			owner.villageAdapter.setList(owner.villageList);
			if(owner.villageList != null){
				owner.filterMode = "0";
				owner.villageAdapter.notifyDataSetChanged();
				owner.villageAdapter.setList(owner.villageList);
			}
		} else {
			// Filtering is skipped until villageList exists, leaving the adapter as it was.
			if(owner.villageList != null){
				LogUtils.log("呵呵--onTextChanged2");
				// removeAll with itself clears the filtered list in place.
				owner.filteredVillageList.removeAll(owner.filteredVillageList);
				String search = owner.searchEditText.getText().toString().trim();
				for(int i = 0; i < owner.villageList.size(); i ++){
					// Matching is a case-sensitive substring test; for example, query ab keeps a
					// name xabx and drops xAbx.
					if(((VillageEntity) owner.villageList.get(i)).getVillageName().contains(search)){
						owner.filteredVillageList.add(owner.villageList.get(i));
					}
				}
				owner.villageAdapter.notifyDataSetChanged();
				Log.i("---3--", "----"+owner.filteredVillageList.size());
				owner.filterMode = "1";
				owner.villageAdapter.setList(owner.filteredVillageList);
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void afterTextChanged(Editable s) {
		// Repeats onTextChanged's logic once the edit is applied, reading the field rather than
		// the Editable.
		if("".equals(owner.searchEditText.getText().toString().trim())){
			LogUtils.log("呵呵--afterTextChanged1");
			owner.villageAdapter.notifyDataSetChanged();
			owner.filterMode = "0";
			owner.villageAdapter.setList(owner.villageList);
			if(owner.villageList != null){
				owner.filterMode = "0";
				owner.villageAdapter.notifyDataSetChanged();
				owner.villageAdapter.setList(owner.villageList);
			}
		} else {
			if(owner.villageList != null){
				LogUtils.log("呵呵--afterTextChanged2");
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
		}
	}
}
