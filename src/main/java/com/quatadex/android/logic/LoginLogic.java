/*
 * Declares a login call that returns a LoginResponse. Its static loginForSession hands a whole
 * session to ClientBase.loginSession and returns that call's boolean.
 */
package com.quatadex.android.logic;

import android.content.Context;

import com.quatadex.android.protocol.login.LoginResponse;
import com.quatadex.android.session.SessionManager;

/**
 * Logs a user in; ClientBase does the work.
 */
public interface LoginLogic {
	LoginResponse login(Context ctx, String username, String password);

	static boolean loginForSession(Context ctx, SessionManager session) {
		return ClientBase.loginSession(ctx, session);
	}
}
