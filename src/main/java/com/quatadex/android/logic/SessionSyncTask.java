/*
 * Executor task that switches a given session to online mode.
 */
package com.quatadex.android.logic;

import com.quatadex.android.session.SessionManager;

class SessionSyncTask implements Runnable {

	final ClientBase owner;
	final SessionManager session;

	SessionSyncTask(ClientBase owner, SessionManager session) {
		super();
		this.owner = owner;
		this.session = session;
	}

	/**
	 * Runs on the client's single-thread executor, so switches happen in the order they were
	 * queued.
	 */
	public void run() {
		session.switchToOnline();
	}

}
