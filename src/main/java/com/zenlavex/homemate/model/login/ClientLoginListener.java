/*
 * Handles the server-login callbacks for a LoginManager and picks the next login step. Unless the
 * manager is canceled or reports the network unavailable, it marks server login finished and
 * stores the result as loginState along with the returned gateway list. It then branches on the
 * code: 12 cancels serverLogin if one is set and passes the code to the manager's callback. Code 0
 * and every other code run checkLogin again on the thread pool once the local gateway search has
 * finished; before that they only log and wait.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.model.LoginModel;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

import java.util.List;

class ClientLoginListener extends LoginModel {
    final LoginManager loginManager;

    ClientLoginListener(LoginManager loginManager, Context context) {
        super(context);
        this.loginManager = loginManager;
    }

    @Override
    public void onLoginResult(String uid, int result) {
        LogUtil.d(loginManager.TAG, "onCientLoginResult()-uid:" + uid + ",result:" + result);
    }

    @Override
    public void onLoginServersResult(List gateways, int result) {
        if (loginManager.canceled) {
            LogUtil.w(loginManager.TAG, "onCientLoginResult()-Canceled!");
        } else if (!loginManager.checkNetworkUnavailable()) {
            loginManager.setServerLoginFinish(true);
            loginManager.loginState = result;
            // Locks on the interned string literal, so this write shares a monitor with every
            // block that synchronizes on the same "loginLock" literal.
            synchronized ("loginLock") {
                loginManager.gatewayServers = gateways;
            }

            LogUtil.d(loginManager.TAG, "onClientLoginResult()-gatewayServers:" + gateways + ",result:" + result);
            // 网络不可用时按 319 处理
            if (result != 319 && !NetUtil.isNetworkEnable(loginManager.context)) {
                // After this swap, a 0 received while offline takes the retry branches below
                // rather than the success branch.
                result = 319;
            }

            if (result == 0) {
                if (loginManager.isSearchFinish()) {
                    ThreadPoolManager.getInstance().submitTask(new LoginRetryTask(this));
                } else {
                    LogUtil.d(loginManager.TAG, "onClientLoginResult(0)-Waitting for search local gateway finish.");
                }
            } else if (result == 12) {
                if (loginManager.serverLogin != null) {
                    loginManager.serverLogin.cancel();
                }

                loginManager.callback(result);
            } else if (loginManager.isSearchFinish()) {
                ThreadPoolManager.getInstance().submitTask(new LocalSearchRetryTask(this));
            } else {
                LogUtil.d(loginManager.TAG, "onClientLoginResult(1)-Waitting for search local gateway finish.");
            }
        }
    }
}
