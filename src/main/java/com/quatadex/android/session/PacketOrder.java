package com.quatadex.android.session;

import java.io.File;
import java.util.Comparator;

/**
 * Oldest packet first; packets written in the same millisecond keep their name order.
 */
class PacketOrder implements Comparator<File> {
	final SessionStorage storage;

	PacketOrder(SessionStorage storage) {
		this.storage = storage;
	}

	@Override
	public int compare(File a, File b) {
		int byTime = Long.compare(a.lastModified(), b.lastModified());
		return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
	}
}
