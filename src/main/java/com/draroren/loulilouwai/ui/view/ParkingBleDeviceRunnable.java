/*
 * Handles one scanned BLE device on the UI thread: devices that are null, unnamed or whose address
 * is not a saved lock are ignored; a match sets deviceFound, stops an active scan, then connects.
 */
package com.draroren.loulilouwai.ui.view;

import android.bluetooth.BluetoothDevice;

class ParkingBleDeviceRunnable
  implements Runnable
{
  final ParkingBleScanCallback scanCallback;
  final BluetoothDevice device;

  ParkingBleDeviceRunnable(ParkingBleScanCallback scanCallback, BluetoothDevice device)
  {
    this.scanCallback = scanCallback;
    this.device = device;
  }

  public void run()
  {
    if ((this.device == null) || (this.device.getName() == null) || (!this.scanCallback.fragment.matchSavedLock(this.device.getAddress())))
      return;
    this.scanCallback.fragment.deviceFound = true;
    // The scanning flag makes later matching results skip stopLeScan once the scan has been
    // stopped.
    if (this.scanCallback.fragment.scanning) {
      this.scanCallback.fragment.bluetoothAdapter.stopLeScan(this.scanCallback.fragment.leScanCallback);
      this.scanCallback.fragment.scanning = false;
    }

    this.scanCallback.fragment.connect();
  }
}
