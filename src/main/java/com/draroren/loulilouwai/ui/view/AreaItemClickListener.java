/*
 * Handles a tap on an area row by packing the already chosen province and city, plus the tapped
 * area, into an Intent that is set as the host activity's result before the host closes.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AreaItemClickListener implements AdapterView.OnItemClickListener {
    final AreaFragment fragment;

    AreaItemClickListener(AreaFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = null;
        // The fragment's type picks which address screen class the Intent names, "add" or "edit";
        // equals is called on type, so type must be non-null.
        if (fragment.type.equals("add")) {
            intent = new Intent(fragment.hostActivity, AddShippingAddressActivity.class);
        } else if (fragment.type.equals("edit")) {
            intent = new Intent(fragment.hostActivity, EditShippingAddressActivity.class);
        }
        intent.putExtra("cityID", fragment.cityId);
        intent.putExtra("proID", fragment.proId);
        intent.putExtra("cityName", fragment.cityName);
        intent.putExtra("proName", fragment.proName);
        // The area's ID and name are read through the province getters of the adapter item at the
        // tapped position.
        intent.putExtra("areaID", fragment.adapter.getItem(position).getProvinceId());
        intent.putExtra("areaName", fragment.adapter.getItem(position).getProvinceName());
        // Result code 250 and these extras are what the calling screen receives in
        // onActivityResult.
        fragment.hostActivity.setResult(250, intent);
        fragment.hostActivity.finish();
    }
}
