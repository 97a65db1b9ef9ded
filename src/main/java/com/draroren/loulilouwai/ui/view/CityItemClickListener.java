/*
 * Opens the area screen for a tapped city, passing the city's id and name with the fragment's
 * province id, province name and selection type. Before starting it for request code 250, it
 * records the tapped item's id and name on the fragment, so both are already set when the result
 * comes back.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener {

    private final CityFragment fragment;

    CityItemClickListener(CityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.hostActivity, AreaAcitivty.class);
        // The city id comes from the adapter item's getProvinceId and the city name from its
        // getProvinceName.
        intent.putExtra("cityID", fragment.cityAdapter.getItem(position).getProvinceId());
        intent.putExtra("proID", fragment.provinceId);
        intent.putExtra("proName", fragment.provinceName);
        intent.putExtra("cityName", fragment.cityAdapter.getItem(position).getProvinceName());
        intent.putExtra("type", fragment.selectionType);
        fragment.selectedCityId = fragment.cityAdapter.getItem(position).getProvinceId();
        fragment.selectedCityName = fragment.cityAdapter.getItem(position).getProvinceName();
        fragment.startActivityForResult(intent, 250);
    }
}
