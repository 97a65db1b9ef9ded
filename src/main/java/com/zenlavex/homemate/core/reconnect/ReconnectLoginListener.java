/*
 * Receives login results during reconnect and passes both kinds to the manager's checkCallback2,
 * the per-uid result with flag true and the server-list result with flag false. A server login
 * with result 0 also starts token registration and posts a PullEvent. A uid login result of 6 or
 * 9, logged as not bound, posts a data refresh unless a gateway bind or user login is running.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.event.LoadDataPoster;
import com.zenlavex.homemate.event.PullEvent;
import com.zenlavex.homemate.model.LoginModel;
import com.zenlavex.homemate.model.gatewaybind.GatewayBindManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 重连登录监听器
 */
class ReconnectLoginListener extends LoginModel {

    final ReconnectManager manager;

    ReconnectLoginListener(ReconnectManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    public void onLoginResult(String uid, int result) {
        LogUtil.d(ReconnectManager.TAG, "onCientLoginResult()-uid:" + uid + ",result:" + result);
        // 回调登录结果
        manager.checkCallback2(uid, result, true);

        if (result == 6 || result == 9) {
            LogUtil.w(ReconnectManager.TAG, "onCientLoginResult()-" + uid + " not bound");
            if (!GatewayBindManager.isBinding() && !LoginManager.isLoggingIn()) {
                //通知界面刷新
                LoadDataPoster.postLoadData(uid, true);
            } else {
                LogUtil.w(ReconnectManager.TAG, "onCientLoginResult()-User is binding gateway or logining,don't notice refresh data.");
            }
        }
    }

    @Override
    public void onLoginServersResult(List<GatewayServer> gatewayServers, int result) {
        LogUtil.d(ReconnectManager.TAG, "onCientLoginResult()-gatewayServers:" + gatewayServers + ",result:" + result
                + ",mLocalFoundUids:" + manager.foundUids);
        // Token reporting is skipped while a user login runs; the PullEvent is posted on any
        // result 0.
        if (result == 0) {
            if (!LoginManager.isLoggingIn()) {
                TokenReportListener listener = new TokenReportListener(this, manager.context);
                listener.startRegistration();
            } else {
                LogUtil.w(ReconnectManager.TAG, "onCientLoginResult()-isLogining:" + LoginManager.isLoggingIn() + ",Do not report token.");
            }
            EventBus.getDefault().post(new PullEvent(true));
        }

        if (manager.currentReconnectAction != null
                && manager.currentReconnectAction.getUid() != null) {
            String uid = manager.currentReconnectAction.getUid();
            boolean isFound = false;
            if (gatewayServers != null && !gatewayServers.isEmpty()) {
                String mainUid = UserCache.getCurrentMainUid(manager.context);
                // Looks up the current action's uid in the server list: online reports 0, offline
                // reports 7 for the current main uid and 8 otherwise; e.g. an offline gateway that
                // is not the main uid reports 8.
                for (GatewayServer gatewayServer : gatewayServers) {
                    if (gatewayServer.getUid().equals(uid)) {
                        isFound = true;
                        if (!TextUtils.isEmpty(mainUid) && mainUid.equals(uid)) {
                            manager.checkCallback2(uid, gatewayServer.isOnline() ? 0 : 7, false);
                        } else {
                            manager.checkCallback2(uid, gatewayServer.isOnline() ? 0 : 8, false);
                        }
                        break;
                    }
                }
            }
            // An empty list, or one without the uid, passes the raw server-login result on
            // instead.
            if (!isFound) {
                manager.checkCallback2(manager.currentReconnectAction.getUid(), result, false);
            }
        } else {
            LogUtil.e(ReconnectManager.TAG, "onCientLoginResult()-mCurrentReconnectAction:" + manager.currentReconnectAction);
        }
    }
}
