package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the area picker for the tapped city under request code 250.
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {

    private final CityFragment fragment;

    CityItemClickListener(CityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(fragment.hostActivity, AreaAcitivty.class);
        intent.putExtra("cityID", fragment.adapter.getCity(position).getId());
        intent.putExtra("proID", fragment.provinceId);
        intent.putExtra("proName", fragment.provinceName);
        intent.putExtra("cityName", fragment.adapter.getCity(position).getName());
        intent.putExtra("type", fragment.type);
        // The city is stored on the fragment before launching, so the result handler can use it.
        fragment.cityId = fragment.adapter.getCity(position).getId();
        fragment.cityName = fragment.adapter.getCity(position).getName();
        fragment.startActivityForResult(intent, 250);
    }
}
