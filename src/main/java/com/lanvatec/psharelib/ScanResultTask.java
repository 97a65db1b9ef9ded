/*
 * Runs on the UI thread for each scanned device. It adds the address to the shared
 * connectedDevices list without duplicates. When the address matches the target, it stops
 * scanning, stores the device and connects.
 */
package com.lanvatec.psharelib;

import android.bluetooth.BluetoothDevice;

class ScanResultTask implements Runnable {
	final LeScanListener listener;
	private final BluetoothDevice device;
	
	ScanResultTask(LeScanListener l, BluetoothDevice d) { this.listener = l; this.device = d; }
	
	@Override
	public void run() {
		if (!BleConnector.connectedDevices.contains(device.getAddress())) BleConnector.connectedDevices.add(device.getAddress());
		// The bare-hex deviceName is compared in "AA:BB:..." form, so letter case must match. A
		// null deviceName throws NullPointerException.
		if (AppUtil.insertColons(listener.connector.deviceName).equals(device.getAddress())) {
			listener.connector.setScanning(false);
			listener.connector.remoteDevice = device;
			listener.connector.connect(listener.connector.deviceName);
		}
	}
}
