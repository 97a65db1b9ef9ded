/*
 * Runs a login on a new low-priority background thread and hands the response to onLoginResult(),
 * a hook that does nothing here and that subclasses override. The hook runs on the worker thread.
 */
package com.quatadex.android.session;

import android.content.Context;

import com.quatadex.android.log.LibLog;
import com.quatadex.android.logic.LoginLogic;
import com.quatadex.android.protocol.login.LoginResponse;

public class LoginTask implements Runnable {
	private final static String TAG = LoginTask.class.getSimpleName();
	protected Context context;
	private LoginLogic logic;
	protected String username;
	private String password;

	public LoginTask(Context context, LoginLogic logic) {
		this.context = context;
		this.logic = logic;
	}

	void onLoginResult(Context context, LoginResponse response) {
	}

	public void login(String username, String password) {
		LibLog.debug(TAG, "Logging in as " + username);
		this.username = username;
		this.password = password;

		// Each call starts its own thread, which reads the credentials from the fields set just
		// above.
		Thread thread = new Thread(this);
		thread.setName("QuataDexLogin");
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	@Override
	public void run() {
		LoginResponse result = this.logic.login(this.context, this.username, this.password);
		onLoginResult(this.context, result);
	}
}
