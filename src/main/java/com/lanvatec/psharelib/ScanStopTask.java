/*
 * Stops the connector's BLE scan by passing the connector's scanCallback to stopLeScan.
 */
package com.lanvatec.psharelib;

class ScanStopTask implements Runnable {
	final BleConnector connector;
	
	ScanStopTask(BleConnector conn) { this.connector = conn; }
	
	@Override
	@SuppressWarnings("deprecation")
    public void run() { connector.bluetoothAdapter.stopLeScan(connector.scanCallback); }
}
