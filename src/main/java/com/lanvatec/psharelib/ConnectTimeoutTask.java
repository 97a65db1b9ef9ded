/*
 * Handles a connection timeout by reporting a disconnection to the connector's callback first,
 * then calling disconnect(true).
 */
package com.lanvatec.psharelib;

import android.util.Log;

class ConnectTimeoutTask implements Runnable {
	final BleConnector connector;
	
	ConnectTimeoutTask(BleConnector conn) { this.connector = conn; }
	
	@Override
	public void run() {
		Log.i("LanvatecLib", "连接超时..........");
		connector.connectionCallback.onDisconnected();
		connector.disconnect(true);
	}
}
