/*
 * Selects packet files, whose names start with "messages", for SessionStorage.listPackets; the
 * session field is not read.
 */
package com.quatadex.android.session;

import java.io.File;
import java.io.FilenameFilter;

class MessageFileFilter implements FilenameFilter {
	final SessionStorage session;

	MessageFileFilter(SessionStorage session) {
		this.session = session;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.startsWith("messages");
	}
}
