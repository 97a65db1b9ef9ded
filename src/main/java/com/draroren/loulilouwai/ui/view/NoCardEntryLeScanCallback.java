/*
 * Receives BLE scan results, which may arrive off the main thread, and posts each one to the UI
 * thread as a NoCardEntryDeviceFoundTask. The rssi and scan record are dropped.
 */
package com.draroren.loulilouwai.ui.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class NoCardEntryLeScanCallback implements BluetoothAdapter.LeScanCallback {

    final NoCardEntryFragmentBLE fragment;

    NoCardEntryLeScanCallback(NoCardEntryFragmentBLE fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        fragment.hostActivity.runOnUiThread(new NoCardEntryDeviceFoundTask(this, device));
    }
}
