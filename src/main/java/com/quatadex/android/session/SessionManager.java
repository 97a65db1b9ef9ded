/*
 * Owns the current session description and its on-disk storage. create() starts a fresh session
 * from the device info and defaults, and createFromFile() restores one from a saved folder.
 * updateSession() swaps in the server's session id and configuration after login. log() stores
 * messages only while the session mode allows logging.
 */
package com.quatadex.android.session;

import android.content.Context;

import com.quatadex.android.common.Collector;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.logic.DeviceInfo;
import com.quatadex.android.logic.LoginLogic;
import com.quatadex.android.messages.BaseMessage;
import com.quatadex.android.protocol.login.LoginResponse;
import com.quatadex.android.protocol.model.Bootstrap;
import com.quatadex.android.protocol.model.SessionMode;

import java.io.File;

public class SessionManager {
	public static final String TAG = SessionManager.class.getSimpleName();

	SessionStorage storage = null;
	private Collector session;

	private Context context;

	private SessionManager(Context context) {
		this.context = context;
	}

	public static SessionManager create(Context context) {
		SessionManager sessionManager = new SessionManager(context);

		DeviceInfo data = DeviceInfo.fromContext(context);
		sessionManager.session = new Collector(data.toString(),
				Collector.newSessionId(),
				Bootstrap.getDefault(),
				TestCycle.defaultInstance(),
				"");

		// The storage is built from the session created just above, so the session must be set
		// first.
		sessionManager.storage = SessionStorage.createSession(context, sessionManager.session);
		return sessionManager;
	}

	public static SessionManager createFromFile(Context context, File sessionFolder) {
		SessionManager instance = new SessionManager(context);
		instance.storage = SessionStorage.loadSession(context, sessionFolder);
		instance.session = instance.storage.readSessionInfo();
		return instance;
	}

	public void updateSession(LoginResponse loginResponse, String username) {
		// Device info and test cycle carry over, while the id, configuration and username come
		// from the login; the storage is then renamed to match.
		this.session = new Collector(getSession().getDeviceInfo(), loginResponse.sessionId, loginResponse.configuration, getSession().getTestCycle(), username);

		this.storage.renameSession(this.session);
	}

	public boolean isLoggingEnabled() {
		return this.session.getConfiguration().mode != SessionMode.DONT_LOG;
	}

	public synchronized boolean log(BaseMessage message) {
		boolean result = false;
		// Returns false when the session mode disables logging, the message is null, or no storage
		// exists.
		if (isLoggingEnabled() && message != null && this.storage != null) {
			this.storage.addMessage(message);
			result = true;
		}

		return result;
	}

	public SessionStorage getStorage() {
		return this.storage;
	}

	public boolean switchToOnline() {
		String folderName = getSession().getFolderName();

		boolean result = true;
		if (!this.storage.isValid()) {
			LibLog.debug(TAG, "Switching to ONLINE mode " + folderName + "; storage doesn't exist; ignoring");
			result = false;
		}
		else {
			LibLog.debug(TAG, "Switching to ONLINE mode " + folderName);
			// The session is read again afterwards, so a change made during the login call decides
			// whether the stored data is flushed.
			if (getSession().requiresLogin()) {
				LoginLogic.loginForSession(this.context, this);
			}
			if (!getSession().requiresLogin() && isLoggingEnabled()) {
				this.storage.flushAll();
			}
		}

		// True whenever the storage is valid, even if login was still needed and nothing was
		// flushed.
		return result;
	}

	public Collector getSession() {
		return this.session;
	}
}
