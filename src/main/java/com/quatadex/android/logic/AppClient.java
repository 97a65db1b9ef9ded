/*
 * Lazily creates one client per process and reacts to the connection, test-cycle, crash and
 * shutdown events defined by ClientBase. On connect it logs whether INTERNET permission is granted
 * and starts an identify run on its own thread, with results posted back through a main-looper
 * handler. When test cycles load, it picks, auto-selects or asks for a cycle and hooks the
 * filtered event types before handing off to the base class. Its crash and shutdown handling also
 * dismisses the ongoing notification.
 */
package com.quatadex.android.logic;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.quatadex.android.MyApplication;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.notification.NotificationHelper;
import com.quatadex.android.protocol.model.AppVersion;
import com.quatadex.android.protocol.model.filter.EventType;
import com.quatadex.android.session.SessionStorage;
import com.quatadex.android.session.TestCycle;

import java.io.File;
import java.util.List;

public class AppClient extends ClientBase {
	private static final String TAG = "QuataDexClient";

	/**
	 * Shared singleton; getInstance sets it on the first call.
	 */
	private static AppClient instance;
	/**
	 * Bound to the main looper, so runnables posted here (the identify results and the cycle
	 * dialog) run on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private AppClient(Context context) {
		super(context);
	}

	/**
	 * Only the context from the first call is used; later calls ignore ctx and return the existing
	 * client.
	 */
	public static AppClient getInstance(Context ctx) {
		if (instance == null) {
			instance = new AppClient(ctx);
		}
		return instance;
	}

	@Override
	public void onConnected(String token, AppVersion protocolVersion) {
		if (context
				.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
			LibLog.info(TAG, "Application has NO INTERNET PERMISSION");
		} else {
			LibLog.info(TAG, "Application has internet permission");
		}
		// Identification runs on a separate thread; its success or error tasks come back through
		// mainHandler.
		new IdentifyTask(context, NotificationHelper.getInstance(context),
				mainHandler).start();
	}

	@Override
	public void reportCrash(Throwable throwable) {
		super.reportCrash(throwable);
		// The crash is logged by the base class first, then the notification is dismissed.
		NotificationHelper.getInstance(getContext()).dismiss();
	}

	@Override
	public void onTestCyclesLoaded(List<TestCycle> cycles) {
		// With logging disabled, cycle selection and filter hooking are both skipped, but the base
		// handling below still runs.
		if (session.isLoggingEnabled()) {
			if (MyApplication.config.enabled) {
				if (cycles.isEmpty()) {
					LibLog.warn(TAG,
							"No test cycles were found for this application.");
				} else if (cycles.size() == 1) {
					// if we have only one cycle - start directly
					SessionStorage storage = session.getStorage();
					// With exactly one cycle, for example a list of size 1, that cycle is set on
					// the session and the storage is renamed to match it without any user prompt.
					session.getSession().setTestCycle(cycles.get(0));
					storage.renameSession(session.getSession());
					LibLog.warn(TAG, "Test cycle was selected automatically.");
				} else {
					// Two or more cycles need a user choice, so the dialog is posted to the main
					// thread.
					mainHandler
							.post(new ShowCycleDialogTask(this, cycles));
				}
			}

			// Each event type in the session filters is hooked into the condition hub; a null
			// filter set or null type list hooks nothing.
			if (conditionHub != null
					&& session.getSession().getSettings().getFilters() != null) {
				if (session.getSession().getSettings().getFilters()
						.getEventTypes() != null) {
					for (EventType filter : session.getSession()
							.getSettings().getFilters().getEventTypes()) {
						conditionHub.hook(filter);
					}
				}
			}

		}
		// The base class uploads offline sessions and schedules stale ones for deletion after the
		// cycle handling.
		super.onTestCyclesLoaded(cycles);
	}

	@Override
	public synchronized void finishWork() {
		LibLog.debug(TAG, "Finishing work for QuataDex client");
		NotificationHelper notifications = NotificationHelper
				.getInstance(getContext());
		// The notification is dismissed before the base class unhooks filters and discards stored
		// messages.
		notifications.dismiss();

		super.finishWork();
	}

	@Override
	public File[] getOfflineSessionFiles() {
		return SessionStorage.listSessionDirs(context);

	}
}
