/*
 * Used by BleScanner.getInstance from Marshmallow on; every method only calls the LollipopScanner
 * version, so scanning behaves the same, and the final modifiers stop any further overriding.
 */
package com.dh.bluelock.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.dh.bluelock.callback.LockCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * MarshmallowScanner is used for scanning on devices running Marshmallow and
 * above.
 */


public final class MarshmallowScanner extends LollipopScanner {

	protected MarshmallowScanner(Context context) {
		super(context);
	}

	/**
	 * setScanning in LollipopScanner calls buildSettings, so this override is what runs there.
	 */
	final ScanSettings buildSettings(BluetoothAdapter bluetoothAdapter) {
		return super.buildSettings(bluetoothAdapter);
	}

	protected final void init() {
		super.init();
	}

	public final void setCallback(LockCallback callback) {
		super.setCallback(callback);
	}

	public final void setListeners(ConcurrentHashMap listeners) {
		super.setListeners(listeners);
	}

	public final void setScanning(boolean newState, int durationMs) {
		super.setScanning(newState, durationMs);
	}

	public final void stop() {
		super.stop();
	}

	/**
	 * Runs from the BleScanner constructor, which sets up the LE scanner and the result callback.
	 */
	public final void createScanCallback() {
		super.createScanCallback();
	}

}
