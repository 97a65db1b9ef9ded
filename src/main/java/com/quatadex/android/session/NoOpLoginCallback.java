/*
 * Login result listener that ignores every result it receives and has no state.
 */
package com.quatadex.android.session;

import android.content.Context;

import com.quatadex.android.protocol.login.LoginResponse;

final class NoOpLoginCallback implements LoginResultHandler.ResultListener {
	@Override
	public void onResult(Context context, LoginResponse.LoginResponseData data) {
		// Do nothing
	}
}
