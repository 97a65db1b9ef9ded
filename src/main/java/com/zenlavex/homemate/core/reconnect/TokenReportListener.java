/*
 * Token registration started after a successful server login; its result is only logged, and the
 * login listener it keeps is not read here.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;

import com.zenlavex.homemate.model.DeviceRegisterModel;
import com.zenlavex.homemate.util.LogUtil;

/**
 * 重连token提交监听器
 */
class TokenReportListener extends DeviceRegisterModel {

    final ReconnectLoginListener loginListener;
    
    TokenReportListener(ReconnectLoginListener loginListener, Context context) {
        super(context);
        this.loginListener = loginListener;
    }

    @Override
    public void onRegistrationResult(int result) {
        LogUtil.d(ReconnectManager.TAG, "onTokenReportResult()-result=" + result);

    }
}
