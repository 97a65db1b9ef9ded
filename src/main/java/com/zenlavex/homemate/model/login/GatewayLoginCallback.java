/*
 * Receives a gateway's LAN login result and first posts it through sendLoginResult, whatever it
 * is. On 0 the uid is saved as the account's main gateway and the loader is asked to load it, and
 * 12 is also posted as a load result. Any other code marks the uid as failed, and for 322 or 262
 * the server path is tried when it lists the gateway online.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.model.LoginModel;
import com.zenlavex.homemate.sharedPreferences.SocketModePrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import java.util.List;

class GatewayLoginCallback extends LoginModel {
    final GatewayLoader loader;

    GatewayLoginCallback(GatewayLoader loader, Context context) {
        super(context);
        this.loader = loader;
    }

    /**
     * 网关局域网/服务器登录回调
     *
     * @param uid    网关uid
     * @param result 错误码
     */
    @Override
    public void onLoginResult(String uid, int result) {
        LogUtil.d(GatewayLoader.TAG, "onCientLoginResult()-uid:" + uid + ",result:" + result);
        if (loader.isCanceled()) {
            LogUtil.w(GatewayLoader.TAG, "onCientLoginResult()-Canceled!");
            return;
        }
        if (loader.checkNetwork()) {
            return;
        }
        loader.sendLoginResult(uid, result);
        if (result == 0) {
            UserCache.saveMainUid(loader.context, loader.account, uid);
            loader.onNeedLoad(uid);
        } else if (result == 12) {
            loader.sendLoadResult(uid, result);
        } else {
            loader.failedUids.add(uid);
            // Other failure codes stop here; the uid stays in failedUids and its login result has
            // already been posted.
            if (result == 322 || result == 262) {
                boolean online = loader.isServerOnline(uid);
                if (online) {
                    LogUtil.w(GatewayLoader.TAG, "onRequestResult()-RequestKey timeout,try server to do load data.");
                    SocketModePrefs.saveSocketMode(loader.context, uid, 1);
                    loader.onNeedLoad(uid);
                }
            }
        }
    }

    @Override
    public void onLoginServersResult(List serverUids, int result) {
        //不需要
    }
}
