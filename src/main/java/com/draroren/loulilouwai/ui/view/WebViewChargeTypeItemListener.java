/*
 * Handles taps in WebViewFragment's charge-type list. It ignores types with no remaining slots.
 * Otherwise it marks only the tapped entry as checked, stores it as selectedChargeType and
 * refreshes the adapter.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.core.entity.ChargeTypeEntity;

class WebViewChargeTypeItemListener  implements AdapterView.OnItemClickListener {
    final WebViewFragment fragment;

    WebViewChargeTypeItemListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not position, indexes chargeTypes. Any count other than the unlimited label
        // is parsed as an integer, so "0" or "-1" makes the tap return without changing the
        // selection.
        if (fragment.chargeTypes != null) {
            // 名额已满的收费类型不可选
            if (!"不限制人数".equals(fragment.chargeTypes.get((int) id).getPartakeCount()) && Integer.valueOf(fragment.chargeTypes.get((int) id).getPartakeCount()) <= 0) {
                return;
            }
            // Every entry is reset to "0" before one is set to "1", so at most one entry is ever
            // checked.
            for (int i = 0; i < fragment.chargeTypes.size(); i++) {
                fragment.chargeTypes.get(i).setCheck("0");
            }
            // The size guard only protects selection; the capacity check above has already indexed
            // the list with the same id.
            if (fragment.chargeTypes.size() > (int) id) {
                fragment.selectedChargeType = fragment.chargeTypes.get((int) id);
                fragment.chargeTypes.get((int) id).setCheck("1");
            }
        }
        // The adapter is refreshed for every tap that passes the capacity check, and also when
        // chargeTypes is null.
        fragment.chargeTypeSelectAdapter.setList(fragment.chargeTypes);
        fragment.chargeTypeSelectAdapter.notifyDataSetChanged();
    }
}
