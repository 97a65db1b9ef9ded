/*
 * Accepts entries under the sessions folder with no name starting with "messages"; a plain file
 * also passes, because File.list returns null for non-directories.
 */
package com.quatadex.android.session;

import java.io.File;
import java.io.FilenameFilter;

final class EmptySessionFilter implements FilenameFilter {
	@Override
	public boolean accept(final File parent, final String sessionDir) {
		// Accept only directories without any message file
		final File dir = new File(parent, sessionDir);
		final String[] messages = dir.list(new EmptySessionMessageFilter(this));
		return messages == null || messages.length == 0;
	}
}
