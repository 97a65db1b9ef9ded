/*
 * Queues the removal of stored session directories on a single background thread. scheduleDeletion
 * resolves a name under SessionStorage.sessionsDir, wraps it in a SessionStorage and hands a
 * DeleteSessionTask to the executor, so tasks run one at a time in submission order.
 */
package com.quatadex.android.session;

import android.content.Context;
import android.text.TextUtils;

import com.quatadex.android.log.LibLog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SessionDeleter {

	static final String TAG = SessionDeleter.class.getSimpleName();

	// Delete files from previous sessions
	final ThreadFactory threadFactory = new DeleterThreadFactory(this);
	ExecutorService executor = Executors.newSingleThreadExecutor(threadFactory);
	private final Context context;

	public SessionDeleter(Context context) {
		this.context = context;
	}

	public void scheduleDeletion(String sessionDirectoryName) {

		// A null or empty name is ignored; otherwise the File would point at the sessions root
		// itself.
		if (TextUtils.isEmpty(sessionDirectoryName)) return;

		// Enqueue old session removal operation on a separate thread
		File old = new File(SessionStorage.sessionsDir(context), sessionDirectoryName);
		// loadSession runs initDirectory, which creates the directory if it is absent, so an
		// unknown name gets an empty directory that the task then removes.
		SessionStorage oldDir = SessionStorage.loadSession(context, old);
		LibLog.verbose(TAG, "Enqueuing " + sessionDirectoryName + " for deletion");
		// deleteSession leaves the directory in place if it still holds packets and only logs a
		// warning.
		executor.execute(new DeleteSessionTask(this, oldDir));
	}
}
