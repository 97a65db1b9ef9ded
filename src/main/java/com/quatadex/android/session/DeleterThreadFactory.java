/*
 * Makes the threads for SessionDeleter's executor, each at minimum priority and named with
 * SessionDeleter's TAG so deletion work is easy to spot in thread listings.
 */
package com.quatadex.android.session;

import java.util.concurrent.ThreadFactory;

class DeleterThreadFactory implements ThreadFactory {

	final SessionDeleter owner;

	DeleterThreadFactory(SessionDeleter owner) {
		this.owner = owner;
	}

	public Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		t.setPriority(Thread.MIN_PRIORITY);
		t.setName(SessionDeleter.TAG);
		return t;
	}
}
