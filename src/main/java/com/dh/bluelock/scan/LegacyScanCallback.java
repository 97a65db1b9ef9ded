/*
 * Handles pre-Lollipop LE scan results: turns each named advertisement into an LEDevice, drops it
 * if its hex type code is not allowed, records the RSSI and sends it to the scanner's main
 * callback and to every listener flagged true. Any exception drops the result silently.
 */
package com.dh.bluelock.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dh.bluelock.callback.LockCallback;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.util.Constants;
import com.dh.bluelock.util.FrameCodec;

import java.util.Map;
import java.util.Set;

final class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {

	final LegacyScanner owner;

	LegacyScanCallback(LegacyScanner scanner) {
		owner = scanner;
	}

	public final void onLeScan(final BluetoothDevice device, final int rssi,
			byte[] scanRecord) {

		String bleName = device.getName();
		String addr = device.getAddress();
		try {
			if (device == null || null == addr || null == bleName
					|| addr.isEmpty() || bleName.isEmpty()) {
				return;
			}

			LEDevice item = new LEDevice(addr, bleName);

			FrameCodec.logDebug(bleName);
			// A device with an empty type code is not one of the handled kinds.
			if (item.getTypeCode().isEmpty()) {
				return;

			}

			int typeCode = -1;
			try {
				// The type code is read as hex; a code that fails to parse drops the device
				// through the catch.
				typeCode = Integer.parseInt(item.getTypeCode(), 16);
				// While the scanner is active, only codes 0x20 and 0x21 pass.
				if (owner.active && typeCode != (byte) 0x21
						&& typeCode != (byte) 0x20) {
					return;
				}
				// Codes outside 0 to 15 are dropped unless Constants.allowAllTypes is set or the
				// scanner is active. Example: "0B" is 11 and passes; "1A" is 26 and is dropped
				// when neither holds.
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

			// Listeners map to a Boolean; only those mapped to true get the device.
			for (Map.Entry<LockCallback, Boolean> cb : (Set<Map.Entry<LockCallback, Boolean>>) owner.listeners
					.entrySet()) {
				LockCallback item1 = cb.getKey();
				boolean flag = cb.getValue();
				if (flag) {
					item1.onDeviceFound(item, 0, rssi);
				}
			}
		} catch (Exception e) {

		}

	}

}
