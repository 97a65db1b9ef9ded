/*
 * Matches names starting with "messages" so that EmptySessionFilter can count a session
 * directory's message files.
 */
package com.quatadex.android.session;

import java.io.File;
import java.io.FilenameFilter;

class EmptySessionMessageFilter implements FilenameFilter {
	final EmptySessionFilter parent;

	EmptySessionMessageFilter(EmptySessionFilter parent) {
		this.parent = parent;
	}

	@Override
	public boolean accept(final File dir, final String name) {
		return name.startsWith("messages");
	}
}
