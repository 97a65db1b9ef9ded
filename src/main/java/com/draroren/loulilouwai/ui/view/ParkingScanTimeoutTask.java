/*
 * Scan timeout task that acts only while the fragment still marks an LE scan as running. It clears
 * that flag, stops the scan with the same callback, and warns the user when deviceFound is still
 * false.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.utils.LogUtils;

class ParkingScanTimeoutTask implements Runnable {
    final ParkingFragment fragment;
    ParkingScanTimeoutTask(ParkingFragment fragment) {
        this.fragment = fragment;
    }
    public void run() {
        if (this.fragment.scanning) {
            this.fragment.scanning = false;
            this.fragment.bluetoothAdapter.stopLeScan(this.fragment.leScanCallback);
            LogUtils.log("-----呵呵" + this.fragment.deviceFound);
            if (!this.fragment.deviceFound) {
                this.fragment.tell(this.fragment.hostActivity, "亲，附近没有设备~~");
            }

        }
    }
}
