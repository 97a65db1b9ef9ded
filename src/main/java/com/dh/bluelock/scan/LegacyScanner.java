package com.dh.bluelock.scan;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * LegacyScanner is used for scanning on devices running Android versions below
 * Lollipop.
 */

public class LegacyScanner extends BleScanner {

	/**
	 * Hook into the scan callback for legacy implementation
	 */
	BluetoothAdapter.LeScanCallback scanCallback;
	private final String tag = LegacyScanner.class.getName();

	protected LegacyScanner(Context context) {
		super(context);
	}

	/**
	 * This method is used for starting or stopping scans on devices running
	 * versions below Lollipop.
	 * 
	 * @param newState
	 *            Turn scanning on or off
	 * @param durationMs
	 *            If scanning is turned on this will limit the scan to a
	 *            specified amount of time
	 */
	public final void setScanning(boolean newState, int durationMs) {

		// Returns early while a scan is running and Bluetooth is on. A stop request in that state
		// is ignored too; use stop() to end a running scan.
		try {

			if (adapter.isEnabled() && scanning) {
				return;
			}
			if (newState) {

				// The timeout is posted before the scan starts. Every start posts one more
				// LegacyScanTimeout, and none is ever removed.
				this.handler.postDelayed(new LegacyScanTimeout(this), durationMs);
				this.scanning = true;
				adapter.startLeScan(this.scanCallback);
			} else {
				this.scanning = false;
				adapter.stopLeScan(this.scanCallback);

			}

		} catch (Exception e) {
		}

	}

	@Override
	public final void stop() {
		// Clears both flags even when Bluetooth is off, so the next setScanning call can start a
		// new scan.
		try {
			this.scanning = false;
			this.active = false;
			if (this.adapter.isEnabled()) {
				this.adapter.stopLeScan(this.scanCallback);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This method is hooked into for receiving scan results when the Android
	 * version used is below Lollipop. This callback will be executed continuous
	 * for a specified time after a scan has been executed.
	 */
	@Override
	public final void createScanCallback() {
		scanCallback = new LegacyScanCallback(this);
	}
}
