package com.quatadex.android.conditions.bluetooth;

import android.content.Context;

/**
 * Watcher slot for Bluetooth; the changes themselves arrive through NetworkMonitor.
 */
public class BluetoothConditionWatcher {
    final Context context;

    public BluetoothConditionWatcher(Context context) {
        this.context = context;
    }
}
