/*
 * A tap on the network name in step 2 opens the SSID drop-down. Each tap builds a new popup
 * through showWifiPopup.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class S20cStep2NameClickListener implements View.OnClickListener {
    final AddS20cStep2Fragment fragment;

    S20cStep2NameClickListener(AddS20cStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showWifiPopup();
    }
}
