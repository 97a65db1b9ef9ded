/*
 * Item-click handler for the house type dialog of ReleasedHouseSaleFragment. It copies the picked
 * entry's name to the label and its id to the sale being edited, then closes the dialog.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.draroren.loulilouwai.core.entity.TypeEntity;

/**
 * House-sale house type picker: shows the chosen name, stores its id in the sale and closes the dialog.
 */
class HouseTypeSelectListener implements AdapterView.OnItemClickListener {

    final ReleasedHouseSaleFragment fragment;
    final TextView textView;
    final Dialog dialog;

    HouseTypeSelectListener(ReleasedHouseSaleFragment fragment, TextView textView, Dialog dialog) {
        this.fragment = fragment;
        this.textView = textView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes fragment.houseTypes directly, so the dialog's list must show those
        // entries in that order. Each element is cast to TypeEntity.
        TypeEntity type = (TypeEntity) fragment.houseTypes.get(position);
        textView.setText(type.getName());
        // Only the id is stored in houseSaleEntity; the visible name stays in textView.
        fragment.houseSaleEntity.setHouseType(type.getId());
        dialog.dismiss();
    }
}
