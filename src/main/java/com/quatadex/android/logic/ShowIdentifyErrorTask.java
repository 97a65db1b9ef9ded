/*
 * Main-thread response to a failed identify run: it shows a toast, cancels the notification and
 * clears the identity cache.
 */
package com.quatadex.android.logic;

import android.widget.Toast;

import com.quatadex.android.MyApplication;
import com.quatadex.android.R;
import com.quatadex.android.util.IdentityCache;

class ShowIdentifyErrorTask implements Runnable {
	final IdentifyTask task;

	ShowIdentifyErrorTask(IdentifyTask task) {
		super();
		this.task = task;
	}

	public void run() {
		// The message is the localized cannot-identify string with the configured app name filled
		// in.
		String msg = task.context.getString(
				R.string.quatadex_toast_cant_identify,
				MyApplication.config.appName);
		Toast.makeText(task.context, msg, Toast.LENGTH_SHORT).show();
		// Cancelling the notification and clearing the cache come after the toast, so the next
		// identify run starts with no cached identity.
		task.notifier.cancel();
		IdentityCache.getInstance(task.context).clear();
	}
}
