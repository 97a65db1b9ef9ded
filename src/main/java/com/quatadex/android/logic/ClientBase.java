/*
 * Shared client logic: logging in, keeping one active SessionManager, syncing sessions online and
 * tidying stored sessions. A successful login updates the session, queues an online switch on a
 * single-thread executor and then calls onTestCyclesLoaded, which uploads other stored sessions
 * and schedules every other session name for deletion. Messages are logged only for event types
 * listed in the session filters. Subclasses supply onConnected and the list of offline session
 * files, and finishWork unhooks filters and discards pending storage.
 */
package com.quatadex.android.logic;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.quatadex.android.account.AppComponents;
import com.quatadex.android.common.Collector;
import com.quatadex.android.common.CrashFormatter;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.messages.CrashMessage;
import com.quatadex.android.messages.JsonMessage;
import com.quatadex.android.protocol.ProtocolClient;
import com.quatadex.android.protocol.exception.ProtocolException;
import com.quatadex.android.protocol.login.LoginRequest;
import com.quatadex.android.protocol.login.LoginResponse;
import com.quatadex.android.protocol.model.AppVersion;
import com.quatadex.android.protocol.model.filter.EventType;
import com.quatadex.android.session.SessionDeleter;
import com.quatadex.android.session.SessionManager;
import com.quatadex.android.session.SessionStorage;
import com.quatadex.android.session.TestCycle;
import com.quatadex.android.session.UploadDirectory;
import com.quatadex.android.util.Common;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class ClientBase implements LoginLogic {

	private static final String TAG = "Client";

	protected Context context;
	/**
	 * Single thread, so session sync tasks run one at a time in the order they were queued.
	 */
	protected ExecutorService executor;
	/**
	 * The active session; login may replace it when the user changes.
	 */
	protected SessionManager session;
	protected ConditionWatcherHub conditionHub;
	protected SessionDeleter sessionCleaner;
	private UploadDirectory offlineUploader;

	public ClientBase(Context ctx) {
		context = ctx;
		executor = Executors.newSingleThreadExecutor();
		conditionHub = new ConditionWatcherHub(context);
		session = SessionManager.create(context);
		sessionCleaner = new SessionDeleter(context);
		offlineUploader = new UploadDirectory();
	}

	/**
	 * Static login with the stored credentials. On BAD_CREDENTIALS it retries once with the
	 * anonymous account and an empty password. Any other status, a failed retry or a
	 * ProtocolException (which is swallowed) returns false. On success the session is updated with
	 * the stored username even when the anonymous retry was used.
	 */
	public static boolean loginSession(Context ctx, SessionManager session) {
		try {
			LoginRequest request = new LoginRequest();
			LoginResponse response;
			request.setClientInfo(session.getSession().getClientInfo());
			response = ProtocolClient.getInstance().login(
					ctx,
					request,
					AppComponents.getInstance(ctx).getUsername(),
					AppComponents.getInstance(ctx).getPassword());
			if (response.status == LoginResponse.LoginResponseData.OK) {
				session.updateSession(response, AppComponents.getInstance(ctx)
						.getUsername());
				return true;
			} else if (response.status == LoginResponse.LoginResponseData.BAD_CREDENTIALS) {
				// Fall back to the anonymous account
				response = ProtocolClient.getInstance().login(ctx, request,
						"anonymous@vendor.example", "");
				if (response.status == LoginResponse.LoginResponseData.OK) {
					session.updateSession(response, AppComponents
							.getInstance(ctx).getUsername());
					return true;
				}
			}
		} catch (ProtocolException e) {
		}
		return false;
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * Stored credentials are cleared before the attempt, so a failed login leaves none saved.
	 */
	public LoginResponse login(Context ctx, String username, String password) {
		AppComponents.getInstance(ctx).clearCredentials();
		try {
			LoginRequest request = new LoginRequest();
			request.setClientInfo(session.getSession().getClientInfo());
			LoginResponse response = ProtocolClient.getInstance().login(ctx,
					request, username, password);
			if (response.status == LoginResponse.LoginResponseData.OK) {
				// Only non-anonymous credentials are saved for later logins.
				if (!"anonymous@vendor.example".equals(username)) {
					AppComponents.getInstance(ctx).saveCredentials(username,
							password);
				}
				Collector sessionData = session.getSession();
				// An online session that belongs to another user is replaced by a fresh one; an
				// offline session is kept and updated with the new user.
				if (!sessionData.isOffline()
						&& !sessionData.getUsername().equals(username)) {
					LibLog.info(TAG,
							"Creating new session as user has changed");
					session = SessionManager.create(context);
				}
				session.updateSession(response, username);
				// The online switch is queued before test cycles are handled, so it runs on the
				// executor while cycle selection happens on the calling thread.
				runSessionAsync(session);
				onTestCyclesLoaded(response.testCycles);
			} else if (response.status == LoginResponse.LoginResponseData.BAD_ENVIRONMENT) {
				Toast.makeText(
						context,
						"Your device has not been recognized. Consult http://sdk.vendor.example/ for more information.",
						Toast.LENGTH_SHORT).show();
				finishWork();
			} else {
				// Any status other than OK, including BAD_ENVIRONMENT, ends with finishWork.
				finishWork();
			}
			return response;
		} catch (ProtocolException e) {
			// A protocol failure returns a failure response instead of throwing, and its message
			// is recorded on the current session.
			LoginResponse err = LoginResponse.failure();
			session.getSession().setErrorMessage(err.errorMessage);
			return err;
		}

	}

	public void runSessionAsync(SessionManager manager) {
		executor.execute(new SessionSyncTask(this, manager));
	}

	public abstract void onConnected(String token, AppVersion protocolVersion);

	public void reportCrash(Throwable throwable) {
		// A null throwable is ignored.
		if (throwable == null) {
			return;
		}
		SessionManager manager = getSession();
		Log.i(TAG, "Reporting crash to QuataDex.");
		CrashMessage crashMessage = new CrashMessage();
		crashMessage.setThrowable(throwable);
		crashMessage.setStackTrace(CrashFormatter.format(throwable));
		// The crash file is created before the crash message is logged to the session.
		manager.getStorage().createCrashFile();
		manager.log(crashMessage);
	}

	protected void onTestCyclesLoaded(List<TestCycle> cycles) {
		uploadOfflineSessions();
		// Delete stale sessions
		cleanStaleSessions();
	}

	/**
	 * The JSON is logged only when its event type is in the session filters; with no filters
	 * nothing is logged. When filters are set, getEventTypes must return a list, since contains is
	 * called on it directly.
	 */
	public void queueMessage(JSONObject json, EventType eventType) {
		// Filter on special event types
		if (session.getSession().getSettings().getFilters() != null
				&& session
				.getSession()
				.getSettings()
				.getFilters()
				.getEventTypes()
				.contains(eventType)) {

			JsonMessage message = new JsonMessage(json.toString());
			// Each queued message gets a fresh id.
			message.setId(Common.generateId());
			session.log(message);
		}
	}

	public SessionManager getSession() {
		return this.session;
	}

	public void onNetworkAvailable() {
		LibLog.verbose(TAG, "QuataDex detected network connection.");
		// Sync session to the server if it's currently offline
		if (session.getSession().isOffline()) {
			LibLog.info(TAG, "Active session switching to online mode");
			runSessionAsync(session);
		} else {
			LibLog.info(TAG, "Active session flushing packets");
			// Upload missing messages to the server
			session.getStorage().flushAll();
		}
		uploadOfflineSessions();
	}

	protected void finishWork() {
		// Filters are unhooked only when the session has filters; storage is discarded in every
		// case.
		if (session.getSession().getSettings().getFilters() != null) {
			if (conditionHub != null) {
				conditionHub.unhookAll();
			}
		}
		session.getStorage().discardAll();
		LibLog.info(TAG, "Finished work for QuataDex client");
	}

	/**
	 * Every stored session name except the active one is handed to the deleter.
	 */
	protected void cleanStaleSessions() {
		for (String directory : SessionStorage.listSessionNames(context)) {
			if (directory.equals(session.getSession().getSessionName())) {
				continue;
			}
			sessionCleaner.scheduleDeletion(directory);
		}
	}

	public abstract File[] getOfflineSessionFiles();

	/**
	 * Synchronized so that overlapping calls, such as network and login callbacks, do not walk the
	 * same files at once.
	 */
	public synchronized void uploadOfflineSessions() {
		for (File f : getOfflineSessionFiles()) {
			String perName = f.getName();
			// Skip current session file
			if (perName.equals(session.getSession().getSessionName())) {
				continue;
			}
			SessionManager offSession = SessionManager.createFromFile(context,
					f);
			LibLog.info(TAG, "Starting upload of offline session " + perName);
			// When UploadDirectory is enabled and the loaded session is online, it is moved to the
			// upload directory; otherwise it is switched online on the executor.
			if (UploadDirectory.enabled
					&& !offSession.getSession().isOffline()) {
				offlineUploader.moveSessionToUpload(offSession);
			} else {
				runSessionAsync(offSession);
			}
		}
	}

}
