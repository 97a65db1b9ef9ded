/*
 * Handles the Android service binding for BlueLockManager. On connect it stores the bound
 * Bluetooth service in the manager, attaches the manager's controller as the listener, initialises
 * Bluetooth and connects to the given device. On disconnect it undoes these steps and releases the
 * manager.
 */
package com.dh.bluelock.pub;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dh.bluelock.callback.DataListener;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.service.BoardBinder;
import com.dh.bluelock.util.FrameCodec;

final class LockServiceConnection implements ServiceConnection{

	final BlueLockManager manager;
	private final String tag;
	private LEDevice device;

	/**
	 * constructor.
	 * 
	 * @param manager
	 */
	public LockServiceConnection(BlueLockManager manager, LEDevice device) {
		this.manager = manager;
		this.tag = "ServiceConn";
		this.device = device;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder binder) {
		// Casts without a check, so any binder that is not a BoardBinder throws
		// ClassCastException.
		manager.bluetoothService = ((BoardBinder) binder).getService();
		manager.bluetoothService.setListener(manager.controller);

		// A failed init is only logged, and the connect below is still tried.
		if (!manager.bluetoothService.initBluetooth()) {
			Log.e(tag, "Unable to initialize Bluetooth");
		}
		// Connects only when a device with a non-empty address was supplied.
		if (null != device && null != device.getDeviceAddr() && !device.getDeviceAddr().isEmpty()) {
			manager.bluetoothService.connect(device.getDeviceAddr());
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		if (manager.bluetoothService != null) {
			manager.bluetoothService.setListener((DataListener) null);
			FrameCodec.logDebug("onServiceDisconnected");
			manager.bluetoothService.close();
		}
		// Runs whether or not a service was held.
		manager.release();
		manager.bluetoothService = null;
	}
}
