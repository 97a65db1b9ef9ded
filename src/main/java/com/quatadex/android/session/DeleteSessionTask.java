/*
 * Runnable that deletes one stored session by calling its deleteSession, which only removes a
 * directory that holds no packets.
 */
package com.quatadex.android.session;

class DeleteSessionTask implements Runnable {

	final SessionDeleter owner;
	final SessionStorage session;

	DeleteSessionTask(SessionDeleter owner, SessionStorage session) {
		this.owner = owner;
		this.session = session;
	}

	public void run() {
		session.deleteSession();
	}
}
