/*
 * Handles broadcasts sent to the ViCenter service by testing the intent in a fixed order. The
 * "hb", "netChange" and "reconnect" extras are checked first, then the screen-off, "LOAD_DATA",
 * "tableName" and "Login365" actions, and last the "cancelLogin365" extra. Only the first match
 * runs, so an intent carrying "hb" never reaches the action checks. Each branch works on state
 * held by the service, such as its heartbeat manager, multi-load and login manager. Where needed,
 * the service itself is registered as listener or callback.
 */
package com.zenlavex.homemate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.model.HeartbeatManager;
import com.zenlavex.homemate.model.loadtable.LoadTableCache;
import com.zenlavex.homemate.model.loadtable.TableLoader;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.sharedPreferences.BackgroundTimePrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;

/**
 * ViCenter服务接收广播的广播接收器。
 *
 * @see #ServiceReceiver(ViCenterService)
 */
class ServiceReceiver extends BroadcastReceiver {
    final ViCenterService service;

    /**
     * ViCenter服务接收广播的广播接收器。
     *
     * @param viCenterService viCenterService
     */
    ServiceReceiver(ViCenterService viCenterService) {
        this.service = viCenterService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            LogUtil.e(ViCenterService.TAG, "onReceive()-action:" + action);
            // The presence of "hb" alone picks this branch; a false value stops the heartbeat and
            // releases the reconnect manager.
            if (intent.hasExtra("hb")) {
                boolean hb = intent.getBooleanExtra("hb", false);
                if (hb) {
                    LogUtil.i(ViCenterService.TAG, "onReceive()-Ready to start heartbeat.");
                    // isRunning is checked on the class, not on the service's instance, so a
                    // heartbeat already running anywhere is left alone.
                    if (HeartbeatManager.isRunning()) {
                        LogUtil.w(ViCenterService.TAG, "onReceive()-Heartbeat is running.");
                    } else {
                        if (service.heartbeatManager == null) {
                            service.heartbeatManager = new HeartbeatManager(service);
                            service.heartbeatManager.setHeartbethListener(service);
                        } else {
                            service.heartbeatManager.start(false);
                        }
                    }
                } else {
                    if (service.heartbeatManager != null)
                        service.heartbeatManager.stop();
                    ReconnectManager.getInstance().release();
                }
            } else if (intent.hasExtra("netChange") && intent.getBooleanExtra("netChange", false)) {
                LogUtil.d(ViCenterService.TAG, "onReceive()-Start to check network change.");
                // The helper is kept on the service and the service is added as a network-change
                // listener.
                service.netChangeHelper = NetChangeHelper.getInstance(service.context);
                service.netChangeHelper.addListener(service);
            } else if (intent.hasExtra("reconnect") && intent.getBooleanExtra("reconnect", false)) {
                service.reconnect();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                LogUtil.d(ViCenterService.TAG, "onReceive()-Screen off.");
                // The background time is saved only when the screen turns off while the app is in
                // the foreground.
                if (AppTool.isAppOnForeground(service.context)) {
                    LogUtil.w(ViCenterService.TAG, "onReceive()-Screen off.User lock the phone.");
                    BackgroundTimePrefs.saveBackgroundTime(service.context);
                }
            } else if ("LOAD_DATA".equals(action)) {
                if (intent.hasExtra("uid")) {
                    String uid = intent.getStringExtra("uid");
                    // Loading is skipped while a login is in progress, and also while multiLoad is
                    // still null.
                    if (LoginManager.isLoggingIn()) {
                        LogUtil.e(ViCenterService.TAG, "onReceive()-User is logining...,do not load " + uid);
                    } else {
                        LogUtil.d(ViCenterService.TAG, "onReceive()-Ready to load " + uid);
                        if (uid != null && service.multiLoad != null) {
                            service.multiLoad.load(uid);
                        }
                    }
                }

            } else if ("tableName".equals(action)) {
                String userId = UserCache.getCurrentUserId(service.context);
                String tableName = intent.getStringExtra("tableName");
                String uid = intent.getStringExtra("uid");
                LogUtil.d(ViCenterService.TAG, "onReceive()-uid:" + uid + ",tableName:" + tableName + ",userId:" + userId);
                // Without a uid, the current user id is the cache key and an empty uid goes to the
                // loader. With a uid, that uid replaces the user id as the key, e.g. uid "abc"
                // looks up the version under "abc".
                if (TextUtils.isEmpty(uid)) {
                    uid = "";
                } else {
                    userId = uid;
                }
                TableLoader tableLoader = TableLoader.getInstance(service.context);
                tableLoader.addCallback(service);
                // The cached latest update time for that key and table is passed to load as the
                // current version.
                long currentVersion = LoadTableCache.getLatestUpdateTime(service.context, userId, tableName);
                tableLoader.load(uid, tableName, currentVersion);
            } else if ("Login365".equals(action)) {
                // Login365 repeats the saved user's login and cancelLogin365 cancels a login; both
                // do nothing while loginManager is null.
                if (service.loginManager != null) {
                    service.loginManager.loginSavedUser();
                }
            } else if (intent.hasExtra("cancelLogin365") && intent.getBooleanExtra("cancelLogin365", false)) {
                LogUtil.w(ViCenterService.TAG, "onReceive()-Cancel login365.");
                if (service.loginManager != null) {
                    service.loginManager.cancel();
                }
            }
        }
    }
}
