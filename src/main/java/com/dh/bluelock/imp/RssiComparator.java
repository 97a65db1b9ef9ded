package com.dh.bluelock.imp;

import com.dh.bluelock.object.LEDevice;

import java.util.Comparator;

final class RssiComparator implements Comparator {
	RssiComparator(NearestDeviceCallback paramReportCallback) {
		owner = paramReportCallback;
	}

	final NearestDeviceCallback owner;

	@Override
	public final int compare(Object paramObject1, Object paramObject2) {
		LEDevice localeDevice1 = (LEDevice) paramObject1;
		LEDevice localeDevice2 = (LEDevice) paramObject2;
		int i = localeDevice1.getRssi();
		int j = localeDevice2.getRssi();
		// Higher RSSI sorts first: -50 comes before -80.
		return i < j ? 1 : i == j ? 0 : -1;
	}
}
