/*
 * Passes each BLE scan result to the activity's UI thread as a ScanResultTask, discarding the
 * signal strength and the scan record.
 */
package com.lanvatec.psharelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanListener implements BluetoothAdapter.LeScanCallback {
	final BleConnector connector;
	
	LeScanListener(BleConnector conn) { this.connector = conn; }
	
	@Override
	public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
		connector.activity.runOnUiThread(new ScanResultTask(this, device));
	}
}
