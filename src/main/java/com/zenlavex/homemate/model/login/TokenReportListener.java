/*
 * Device registration model tied to a LoginManager. Here the registration result is only logged
 * under the manager's TAG; it triggers no retry, callback or change to login state.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.model.DeviceRegisterModel;
import com.zenlavex.homemate.util.LogUtil;

class TokenReportListener extends DeviceRegisterModel {
    final LoginManager loginManager;

    TokenReportListener(LoginManager loginManager, Context context) {
        super(context);
        this.loginManager = loginManager;
    }

    @Override
    public void onRegistrationResult(int result) {
        LogUtil.d(this.loginManager.TAG, "onTokenReportResult()-result=" + result);
    }
}
