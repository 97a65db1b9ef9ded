/*
 * Item click in the step 2 SSID popup: the tapped entry becomes the network name and the popup
 * closes.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.AdapterView;

class S20cWifiItemClickListener implements AdapterView.OnItemClickListener {
    final AddS20cStep2Fragment fragment;

    S20cWifiItemClickListener(AddS20cStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.nameView.setText((CharSequence) (fragment.wifiList.get(position)));
        // popup is set right after this listener is attached in showWifiPopup, so it is non-null
        // whenever a click arrives.
        fragment.popup.dismiss();
    }
}
