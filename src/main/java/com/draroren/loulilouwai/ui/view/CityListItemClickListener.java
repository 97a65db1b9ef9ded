/*
 * Returns the tapped city to the calling screen by setting a result intent on the host activity
 * with result code 0x7df and then finishing the activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.utils.StringUtils;

class CityListItemClickListener implements AdapterView.OnItemClickListener {

    private final CityListFragment fragment;

    CityListItemClickListener(CityListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries with an empty getCityName are ignored, and the screen stays open.
        if (!StringUtils.isEmpty(fragment.sortedCities.get(position).getCityName())) {
            Intent intent = new Intent(fragment.hostActivity, SetVillageActivity.class);
            // The value of getCityName is sent as city_id and getProvinceName as city_name.
            intent.putExtra("city_id", fragment.sortedCities.get(position).getCityName());
            intent.putExtra("city_name", fragment.sortedCities.get(position).getProvinceName());
            fragment.hostActivity.setResult(0x7df, intent);
            fragment.hostActivity.finish();
        }
    }
}
