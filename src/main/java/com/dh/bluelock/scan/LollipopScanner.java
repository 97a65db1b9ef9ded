package com.dh.bluelock.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

/**
 * LollipopScanner is used for scanning on devices running Lollipop and above.
 * When Android was upgraded to Lollipop considerable updates were made to the
 * scan capabilities, this class should handle any scans done on Lollipop
 * devices.
 */

public class LollipopScanner extends BleScanner {

	private final String tag = LollipopScanner.class.getName();
	/**
	 * This is needed for scanning using Lollipop new methods.
	 */
	BluetoothLeScanner leScanner;
	/**
	 * Hooks into new scan callback for Lollipop devices.
	 */
	ScanCallback scanCallback;

	protected LollipopScanner(Context context) {
		super(context);
	}

	/**
	 * Uses low-latency mode. The report delay of 0 means each result is delivered at once rather
	 * than batched.
	 */
	ScanSettings buildSettings(BluetoothAdapter bluetoothAdapter) {
		ScanSettings.Builder builder = new ScanSettings.Builder()
				.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
		boolean supported = bluetoothAdapter
				.isOffloadedScanBatchingSupported();
		if (supported) {
			// Report scans as they are obtained
			builder.setReportDelay(0L);
		}
		return builder.build();
	}

	@Override
	protected void init() {
		super.init();
	}

	public void setScanning(boolean newState, int durationMs) {

		try {

			// Same guard as LegacyScanner: while a scan runs with Bluetooth on, both start and
			// stop requests are ignored.
			if (adapter.isEnabled() && scanning) {
				return;
			}
			if (newState) {

				this.handler.postDelayed(new LollipopScanTimeout(this), durationMs);
				this.scanning = true;

				// The LE scanner is fetched again if it was null when the callback was made, for
				// example while Bluetooth was off. If it is still null, scanning is set true but
				// no scan starts.
				if (null == leScanner) {
					leScanner = this.adapter.getBluetoothLeScanner();
				}
				if (null != leScanner) {
					leScanner.startScan(null, buildSettings(adapter),
							scanCallback);
				}
			} else {
				this.scanning = false;
				// leScanner may be null here. The resulting exception is swallowed, and scanning
				// stays false.
				leScanner.stopScan(this.scanCallback);

			}

		} catch (Exception e) {
		}

	}

	@Override
	public void stop() {
		try {
			this.scanning = false;
			this.active = false;
			if (this.adapter.isEnabled()) {
				this.leScanner.stopScan(this.scanCallback);
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void createScanCallback() {
		// The adapter was set by init() in the BleScanner constructor. The result is null while
		// Bluetooth is off.
		leScanner = adapter.getBluetoothLeScanner();
		scanCallback = new LollipopScanCallback(this);
	}

}
