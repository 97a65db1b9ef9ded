/*
 * Runnable that holds a context and a login response and passes both to the handler's
 * onLoginResponse when it runs, so whoever executes it controls when delivery happens.
 */
package com.quatadex.android.session;

import android.content.Context;

import com.quatadex.android.protocol.login.LoginResponse;

class LoginResponseTask implements Runnable {

	final LoginResultHandler listener;
	final Context context;
	final LoginResponse response;

	LoginResponseTask(LoginResultHandler listener, Context context, LoginResponse response) {
		this.listener = listener;
		this.context = context;
		this.response = response;
	}

	public void run() {
		listener.onLoginResponse(context, response);
	}
}
