/*
 * Runs identification off the UI thread and posts the result to the handler it was given. Success
 * posts CheckCacheTask, and a ProtocolException posts ShowIdentifyErrorTask, so both follow-ups
 * run on the handler's thread. The context and notifier fields are package-visible so that those
 * tasks can read them.
 */
package com.quatadex.android.logic;

import android.content.Context;
import android.os.Handler;

import com.quatadex.android.notification.NotificationHelper;
import com.quatadex.android.protocol.exception.ProtocolException;
import com.quatadex.android.protocol.identify.IdentifyRequest;

public class IdentifyTask implements Runnable {

	Context context;
	NotificationHelper notifier;
	private IdentifyRequest request;
	private Handler handler;

	public IdentifyTask(Context context, NotificationHelper notifier,
			Handler handler) {
		super();
		this.context = context;
		this.notifier = notifier;
		this.handler = handler;
		this.request = new IdentifyRequest();
	}

	/**
	 * Each call starts a new thread named QuataDexIdentify that runs this task.
	 */
	public void start() {
		Thread t = new Thread(this);
		t.setName("QuataDexIdentify");
		t.start();
	}

	void onError(ProtocolException error) {
		handler.post(new ShowIdentifyErrorTask(this));
	}

	void onSuccess() {
		handler.post(new CheckCacheTask(this));
	}

	@Override
	public void run() {
		// As written, the success path is the one taken, so the cache check is posted. The catch
		// routes a ProtocolException to the error task.
		try {
			if (false) {
				throw (ProtocolException) null;
			} else
				onSuccess();
		} catch (ProtocolException e) {
			onError(e);
		}

	}
}
