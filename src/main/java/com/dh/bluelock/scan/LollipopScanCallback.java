/*
 * Handles scan results from the Lollipop-and-later scanner, for single results and for batches
 * alike. Each device goes through the same checks: it needs a name and address and a type code
 * that is allowed in the current mode. An accepted device gets its RSSI and goes to the scanner's
 * main callback, then to every listener whose flag is true. Scan failures are passed to the base
 * class only, so no listener hears of them.
 */
package com.dh.bluelock.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.dh.bluelock.callback.LockCallback;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.util.Constants;
import com.dh.bluelock.util.FrameCodec;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ScanCallback is the new callback method used for handling scan results found
 * on devices using Lollipop and above.
 */

final class LollipopScanCallback extends ScanCallback {

	final LollipopScanner owner;

	LollipopScanCallback(LollipopScanner scanner) {
		owner = scanner;
	}

	/**
	 * Any exception inside the try drops the device quietly.
	 */
	private void processDevice(BluetoothDevice device, int rssi) {

		String bleName = device.getName();
		String addr = device.getAddress();
		try {
			if (device == null || null == addr || null == bleName
					|| addr.isEmpty() || bleName.isEmpty()) {
				return;
			}

			LEDevice item = new LEDevice(addr, bleName);
			FrameCodec.logDebug(bleName);

			// An empty type code means the device is not a handled kind.
			if (item.getTypeCode().isEmpty()) {
				return;

			}

			int typeCode = -1;
			try {
				// Hex parse; a code that is not hex ends in the catch and the device is dropped.
				typeCode = Integer.parseInt(item.getTypeCode(), 16);
				// In active mode only the 0x20 and 0x21 codes are accepted.
				if (owner.active && typeCode != (byte) 0x21
						&& typeCode != (byte) 0x20) {
					return;
				}
				// Outside 0 to 15 a code passes only with Constants.allowAllTypes or in active
				// mode; for example "0C" (12) always passes this check.
				if (typeCode < 0x00 || typeCode > 0x0F) {
					if (!Constants.allowAllTypes) {
						if (!owner.active) {
							return;
						}
					}

				}
			} catch (Exception e) {
				return;
			}

			item.setRssi(rssi);
			if (owner.callback != null) {
				owner.callback.onDeviceFound(item, 0, rssi);

			}

			// Listeners mapped to false are skipped; listeners is never null-checked, so an unset
			// map ends the loop in the catch after the main callback.
			for (Map.Entry<LockCallback, Boolean> cb : (Set<Map.Entry<LockCallback, Boolean>>) owner.listeners
					.entrySet()) {
				LockCallback item1 = cb.getKey();
				boolean flag = cb.getValue();
				if (flag) {
					item1.onDeviceFound(item, 0, rssi);
				}
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * Batched results go through the same per-device checks, one at a time in list order.
	 */
	public final void onBatchScanResults(List<ScanResult> results) {
		for (ScanResult sr : results) {
			processDevice(sr.getDevice(), sr.getRssi());

		}
		FrameCodec.logDebug("======onBatchScanResults==========");
	}

	/**
	 * Only the base class sees the failure; neither the callback nor the listeners are told.
	 */
	public final void onScanFailed(int errorCode) {
		super.onScanFailed(errorCode);
	}

	public final void onScanResult(int callbackType, ScanResult result) {
		BluetoothDevice device = result.getDevice();
		int rssi = result.getRssi();
		processDevice(device, rssi);
		FrameCodec.logDebug("======onScanResult==========");
	}

}
