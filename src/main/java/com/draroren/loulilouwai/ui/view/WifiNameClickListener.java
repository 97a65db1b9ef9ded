/*
 * Tapping the network name field opens the Wi-Fi drop-down; each tap builds a new popup through
 * bindClickListeners.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class WifiNameClickListener implements View.OnClickListener {
    final WifiCredentialsFragment wifiFragment;

    WifiNameClickListener(WifiCredentialsFragment wifiFragment) {
        this.wifiFragment = wifiFragment;
    }

    @Override
    public void onClick(View v) {
        wifiFragment.bindClickListeners();
    }
}
