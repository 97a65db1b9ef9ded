/*
 * Applies a repair-status filter picked from the grid. It stores the type's id as repairStatus,
 * shows the type's name in the filter label with the checked tab colour, reloads the data and
 * hides the grid.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.TypeEntity;

class RepairTypeItemClickListener implements AdapterView.OnItemClickListener {

    final MineRepairsFragment fragment;

    RepairTypeItemClickListener(MineRepairsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.repairStatus = ((TypeEntity) fragment.typeList.get((int) id)).getId();
        fragment.screeningByStatusText.setText(((TypeEntity) fragment.typeList.get((int) id)).getName());
        fragment.screeningByStatusText.setTextColor(fragment.getResources().getColor(R.color.tab_text_checked));
        // repairStatus is set before loadData so that the reload uses the new filter.
        fragment.loadData(false, true);
        fragment.screeningGridLayout.setVisibility(View.GONE);
    }

}
