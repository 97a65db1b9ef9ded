package com.quatadex.android.session;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Keeps session directories that contain at least one "messages" file.
 */
final class NonEmptySessionFilter implements FilenameFilter {
	@Override
	public boolean accept(final File parent, final String sessionDir) {
		// Accept only directories with at least one message file
		final File dir = new File(parent, sessionDir);
		final String[] messages = dir.list(new NonEmptySessionMessageFilter(this));
		// A null listing, for example from a non-directory or an I/O error, counts as not
		// matching.
		return messages != null && messages.length > 0;
	}
}
