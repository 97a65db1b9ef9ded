/*
 * Links the Android service binding to a BleConnector. When binding completes, it stores the
 * service on the connector, starts a client connection to the connector's remoteDevice with its
 * serviceHandler, and cancels a pending stop. When the service is lost, it clears the stored
 * reference.
 */
package com.lanvatec.psharelib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.csr.btsmart.BtSmartService;

class BtServiceConnection implements ServiceConnection {
	final BleConnector connector;
	
	BtServiceConnection(BleConnector conn) {
		this.connector = conn;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Casts the binder to BtSmartService.LocalBinder, so a binder of another type throws
		// ClassCastException.
		connector.smartService = ((BtSmartService.LocalBinder) service).getService();
		
		if (connector.smartService != null) {
			connector.smartService.enableDebug(false);
			// Uses whatever remoteDevice and serviceHandler the connector holds at the moment
			// binding completes.
			connector.smartService.connectAsClient(connector.remoteDevice, connector.serviceHandler);
			connector.cancelPendingStop();
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.i("LanvatecLib", "service disconnect");
		connector.smartService = null;
	}
}
