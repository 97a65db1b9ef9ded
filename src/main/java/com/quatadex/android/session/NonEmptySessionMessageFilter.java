/*
 * Matches names starting with "messages" so that NonEmptySessionFilter can tell whether a session
 * directory holds at least one message file.
 */
package com.quatadex.android.session;

import java.io.File;
import java.io.FilenameFilter;

class NonEmptySessionMessageFilter implements FilenameFilter {
	final NonEmptySessionFilter parent;

	NonEmptySessionMessageFilter(NonEmptySessionFilter parent) {
		this.parent = parent;
	}

	@Override
	public boolean accept(final File dir, final String name) {
		return name.startsWith("messages");
	}
}
