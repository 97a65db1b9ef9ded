/*
 * Main-thread follow-up to a successful identify run that either clears the cached identity or
 * asks for a new one.
 */
package com.quatadex.android.logic;

import com.quatadex.android.util.IdentityCache;

class CheckCacheTask implements Runnable {
	final IdentifyTask task;

	CheckCacheTask(IdentifyTask task) {
		super();
		this.task = task;
	}

	public void run() {
		// An existing cache is cleared and nothing is requested; only an empty cache leads to
		// requestIdentity.
		if (IdentityCache.getInstance(task.context).hasCache(task.context)) {
			IdentityCache.getInstance(task.context).clear();
			return;
		}
		IdentityCache.getInstance(task.context).requestIdentity();
	}
}
