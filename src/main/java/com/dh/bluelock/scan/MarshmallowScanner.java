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

	/**
	 * Every override only delegates to LollipopScanner. Making them final stops further overriding
	 * of this scanner's behaviour.
	 */
	protected MarshmallowScanner(Context paramContext) {
		super(paramContext);
	}

	final ScanSettings buildSettings(BluetoothAdapter paramBluetoothAdapter) {
		return super.buildSettings(paramBluetoothAdapter);
	}

	protected final void init() {
		super.init();
	}

	public final void setCallback(LockCallback paramPublicCallback) {
		super.setCallback(paramPublicCallback);
	}

	public final void setListeners(ConcurrentHashMap paramConcurrentHashMap) {
		super.setListeners(paramConcurrentHashMap);
	}

	public final void setScanning(boolean paramBoolean, int paramInt) {
		super.setScanning(paramBoolean, paramInt);
	}

	public final void stop() {
		super.stop();
	}

	public final void createScanCallback() {
		super.createScanCallback();
	}

}
