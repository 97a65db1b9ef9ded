/*
 * Moves a session's storage folder into a target directory. moveSessionToUpload does nothing and
 * returns false unless the directory is set, is a directory and is writable, and otherwise returns
 * the result of moveToDirectory.
 */
package com.quatadex.android.session;

import com.quatadex.android.log.LibLog;

import java.io.File;

public class UploadDirectory {

	private static final String TAG = UploadDirectory.class.getSimpleName();
	public static boolean enabled = false;

	File directory;

	public boolean isUsable() {
		return directory != null && directory.isDirectory() && directory.canWrite();
	}

	public boolean moveSessionToUpload(SessionManager session) {
		if (!isUsable()) {
			return false;
		} else {
			LibLog.debug(TAG, "Moving session " + session + " to upload directory");
			// False also when the storage directory is invalid or renameTo fails.
			return session.getStorage().moveToDirectory(directory);
		}
	}
}
