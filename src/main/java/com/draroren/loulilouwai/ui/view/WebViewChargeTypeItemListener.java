package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ChargeTypeEntity;

/**
 * Single-select list of charge types; marks the chosen one with remark "1" and all others "0".
 */
class WebViewChargeTypeItemListener  implements AdapterView.OnItemClickListener {
    final WebViewFragment fragment;

    WebViewChargeTypeItemListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no list nothing is selected, but the adapter is still refreshed.
        if (fragment.chargeTypeList != null) {
            // 名额已满的收费类型不可选
            if (!"不限制人数".equals(fragment.chargeTypeList.get((int) id).getPrice()) && Integer.valueOf(fragment.chargeTypeList.get((int) id).getPrice()) <= 0) {
                return;
            }
            for (int i = 0; i < fragment.chargeTypeList.size(); i++) {
                fragment.chargeTypeList.get(i).setRemark("0");
            }
            // The size check guards the selection, but the price check above has already indexed
            // the list with the same id.
            if (fragment.chargeTypeList.size() > (int) id) {
                fragment.chargeTypeEntity = fragment.chargeTypeList.get((int) id);
                fragment.chargeTypeList.get((int) id).setRemark("1");
            }
        }
        fragment.chargeTypeAdapter.setList(fragment.chargeTypeList);
        fragment.chargeTypeAdapter.notifyDataSetChanged();
    }
}
