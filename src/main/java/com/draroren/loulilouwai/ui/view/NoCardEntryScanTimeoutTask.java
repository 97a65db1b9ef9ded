/*
 * When it runs, stops a BLE scan that is still active, and tells the user that no openable door
 * was found if no match arrived meanwhile.
 */
package com.draroren.loulilouwai.ui.view;

class NoCardEntryScanTimeoutTask implements Runnable {

    final NoCardEntryFragmentBLE ble;

    NoCardEntryScanTimeoutTask(NoCardEntryFragmentBLE ble) {
        this.ble = ble;
    }

    @Override
    public void run() {
        if (ble.scanning) {
            ble.scanning = false;
            ble.bluetoothAdapter.stopLeScan(ble.leScanCallback);
            if (!ble.deviceFound) {
                ble.tell(ble.hostActivity, "未找到您可以开的门");
            }
        }
    }
}
