/*
 * Starts a login in the background. It sets loginState to -1, drops a current main uid that is not
 * among the user's cached ones, saves the user, registers the manager with GatewayManager and
 * requests the server key, then starts the LAN search on Wi-Fi.
 */
package com.zenlavex.homemate.model.login;

import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.sharedPreferences.UserCache;

class UserLoginTask implements Runnable {
    private final LoginManager manager;
    private final String userName;
    private final String password;

    public UserLoginTask(LoginManager loginManager, String userName, String password) {
        this.manager = loginManager;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public void run() {
        manager.loginState = -1;
        manager.resetCurrentMainUid();
        UserCache.saveUser(manager.context, userName, password, manager.rememberUser);
        HostManager.resetCurrentServerHost();
        manager.gatewayManager.addListener(manager);
        manager.gatewayManager.requestServerKey(userName, true);


        // Without Wi-Fi the search phase counts as finished at once. If the server login already
        // finished, checkLogin runs here directly; otherwise the server side carries on.
        if (!manager.isWifiConnected()) {
            //非wifi网络下不进行udp搜索请求，直接标记搜索完成
            manager.setSearchFinish(true);
            if (manager.isServerLoginFinish()) {
                manager.checkLogin();
            }
        } else {
            manager.searchGateway.search();
        }

    }
}
