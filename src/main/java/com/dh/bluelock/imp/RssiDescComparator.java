/*
 * Orders LEDevice objects by RSSI with the largest value first, so RepeatingScanCallback tries the
 * strongest device first.
 */
package com.dh.bluelock.imp;

import com.dh.bluelock.object.LEDevice;

import java.util.Comparator;

final class RssiDescComparator implements Comparator {
	RssiDescComparator(RepeatingScanCallback owner) {
		this.owner = owner;
	}

	final RepeatingScanCallback owner;

	@Override
	public final int compare(Object first, Object second) {
		LEDevice firstDevice = (LEDevice) first;
		LEDevice secondDevice = (LEDevice) second;
		int i = firstDevice.getRssi();
		int j = secondDevice.getRssi();
		// Example: -50 against -40 gives 1, so the -40 device sorts first.
		return i < j ? 1 : i == j ? 0 : -1;
	}

}
