/*
 * BLE scan callback that hands each found device to a ParkingBleDeviceRunnable on the host
 * activity's UI thread; signal strength and scan record are ignored.
 */
package com.draroren.loulilouwai.ui.view;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ParkingBleScanCallback
  implements BluetoothAdapter.LeScanCallback
{
  final ParkingFragment fragment;

  ParkingBleScanCallback(ParkingFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
  {
    this.fragment.hostActivity.runOnUiThread(new ParkingBleDeviceRunnable(this, device));
  }
}
