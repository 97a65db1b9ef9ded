/*
 * Selects files whose names start with "screenshot" and contain key; an empty key matches every
 * screenshot file, and key must not be null.
 */
package com.quatadex.android.session;

import java.io.File;
import java.io.FilenameFilter;

class ScreenshotFilter implements FilenameFilter {
	final SessionStorage storage;
	final String key;

	ScreenshotFilter(SessionStorage storage, String key) {
		this.storage = storage;
		this.key = key;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.contains(key) && filename.startsWith("screenshot");
	}
}
