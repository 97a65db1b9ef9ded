package com.draroren.loulilouwai.ez.ui.devicelist;

/** Gives the Wi-Fi set-up runnables their activity. */
class AutoWifiOwner {
    final AutoWifiConnectingActivity activity;

    AutoWifiOwner(AutoWifiConnectingActivity activity) {
        this.activity = activity;
    }
}
