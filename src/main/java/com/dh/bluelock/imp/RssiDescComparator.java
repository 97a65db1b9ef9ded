package com.dh.bluelock.imp;

import com.dh.bluelock.object.LEDevice;

import java.util.Comparator;

final class RssiDescComparator implements Comparator {
	RssiDescComparator(RepeatingScanCallback paramReportCallback2) {
		this.owner = paramReportCallback2;
	}

	final RepeatingScanCallback owner;

	@Override
	public final int compare(Object paramObject1, Object paramObject2) {
		LEDevice localeDevice1 = (LEDevice) paramObject1;
		LEDevice localeDevice2 = (LEDevice) paramObject2;
		int i = localeDevice1.getRssi();
		int j = localeDevice2.getRssi();
		// Strongest signal first, the same order as RssiComparator.
		return i < j ? 1 : i == j ? 0 : -1;
	}

}
