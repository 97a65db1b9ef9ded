/*
 * Orders LEDevice objects by RSSI with the largest value first, so a sorted list starts with the
 * nearest device.
 */
package com.dh.bluelock.imp;

import com.dh.bluelock.object.LEDevice;

import java.util.Comparator;

final class RssiComparator implements Comparator {
	RssiComparator(NearestDeviceCallback owner) {
		this.owner = owner;
	}

	final NearestDeviceCallback owner;

	@Override
	public final int compare(Object first, Object second) {
		LEDevice firstDevice = (LEDevice) first;
		LEDevice secondDevice = (LEDevice) second;
		int i = firstDevice.getRssi();
		int j = secondDevice.getRssi();
		// Example: -60 against -75 gives -1, so the -60 device sorts first.
		return i < j ? 1 : i == j ? 0 : -1;
	}
}
