/*
 * Opens the city list for the tapped province, passing its id, its name and the fragment's list
 * type, and records the choice on the fragment. It then waits for a result under request code 250.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
    final ProvinceFragment fragment;

    ProvinceItemClickListener(ProvinceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.fragment.hostActivity, CityAcitivty.class);
        intent.putExtra("proID", this.fragment.provinceAdapter.getItem(position).getProvinceId());
        intent.putExtra("proName", this.fragment.provinceAdapter.getItem(position).getProvinceName());
        intent.putExtra("type", this.fragment.listType);
        // The chosen province id and name are set on the fragment before the city screen starts,
        // so they are already in place whatever that screen returns.
        this.fragment.selectedProvinceId = this.fragment.provinceAdapter.getItem(position).getProvinceId();
        this.fragment.selectedProvinceName = this.fragment.provinceAdapter.getItem(position).getProvinceName();
        this.fragment.startActivityForResult(intent, 250);
    }
}
