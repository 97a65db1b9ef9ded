/*
 * Handles one BLE scan result on the UI thread. When the advertised name matches, it stops the
 * scan, records the address, sends a usage record request, closes the loading dialog and launches
 * OpenDoorActivity. The canOpen flag keeps later matching results from launching again while it
 * stays false.
 */
package com.draroren.loulilouwai.ui.view;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

class NoCardEntryDeviceFoundTask implements Runnable {

    final NoCardEntryLeScanCallback callback;

    final BluetoothDevice device;

    NoCardEntryDeviceFoundTask(NoCardEntryLeScanCallback callback, BluetoothDevice device) {
        this.callback = callback;
        this.device = device;
    }

    @Override
    public void run() {
        // Devices with no name can't be matched, so they are dropped before matchDevice runs.
        if (device == null || device.getName() == null) return;
        if (callback.fragment.matchDevice(device.getName())) {
            callback.fragment.deviceFound = true;
            // Checking scanning first skips a second stopLeScan when several matching results were
            // queued before the scan stopped.
            if (callback.fragment.scanning) {
                callback.fragment.bluetoothAdapter.stopLeScan(callback.fragment.leScanCallback);
                callback.fragment.scanning = false;
            }
            callback.fragment.deviceAddress = device.getAddress();
            Map<String, String> params = new HashMap<>();
            // user_uid and user_id both carry the same user id.
            params.put("user_uid", callback.fragment.loadUserEntity(callback.fragment.hostActivity).getUserId());
            params.put("user_id", callback.fragment.loadUserEntity(callback.fragment.hostActivity).getUserId());
            params.put("equipment_num", callback.fragment.equipmentNum);
            callback.fragment.new InfoRequest(callback.fragment.hostActivity, "", false, false).getJsonObjectRequest("https://community.example/app/index.php?s=/Jmobile/Equipment/record", params);
            if (callback.fragment.loadingDialog != null && callback.fragment.loadingDialog.isShowing())
                callback.fragment.loadingDialog.dismiss();
            Intent intent = new Intent(callback.fragment.hostActivity, OpenDoorActivity.class);
            intent.putExtra("name", callback.fragment.deviceName);
            intent.putExtra("address", callback.fragment.deviceAddress);
            // canOpen is cleared before startActivity, so a queued duplicate result skips the
            // launch and the finish.
            if (callback.fragment.canOpen) {
                callback.fragment.canOpen = false;
                callback.fragment.startActivity(intent);
                callback.fragment.hostActivity.finish();
            }
        }
    }
}
