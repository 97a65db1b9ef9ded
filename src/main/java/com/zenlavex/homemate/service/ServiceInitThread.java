/*
 * Runs the service's startup work on a separate thread. It reads an optional LoginConfig from the
 * start intent, then initialises the app, the socket and the heartbeat manager. Next it either
 * logs in with credentials carried in the intent or, when the intent has no "login" extra, starts
 * the heartbeat for the cached user. It then opens the device description database, clears the
 * reconnect queue and syncs tips. It registers the service as listener for multi-load and network
 * changes and starts InfoPushService. The service's launchPending flag is raised first and stays
 * set only on the path that actually calls login.
 */
package com.zenlavex.homemate.service;

import android.content.Intent;

import com.zenlavex.homemate.core.AccountManager;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.load.MultiLoad;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.dao.DeviceDescBaseDao;
import com.zenlavex.homemate.model.HeartbeatManager;
import com.zenlavex.homemate.model.login.LoginConfig;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

/**
 * @see #ServiceInitThread(ViCenterService, android.content.Intent)
 */
class ServiceInitThread extends Thread {
    final ViCenterService service;
    final Intent intent;

    /**
     * ViCenter服务的初始化的线程类。
     *
     * @param viCenterService ViCenter service
     * @param intent          intent
     */
    ServiceInitThread(ViCenterService viCenterService, Intent intent) {
        this.service = viCenterService;
        this.intent = intent;
    }

    @Override
    public void run() {
        service.launchPending = true;
        LoginConfig loginConfig = null;

        if (intent != null) {
            if (intent.hasExtra("loginConfig")) {
                // When the "loginConfig" extra exists it must hold a non-null LoginConfig, because
                // startApp is read from it without a check.
                loginConfig = (LoginConfig) intent.getSerializableExtra("loginConfig");
                service.startApp = loginConfig.startApp;
            }

        }

        if (service.startApp) {
        }

        AppTool.initApp(service.context);
        long st = System.currentTimeMillis();
        LogUtil.d(ViCenterService.TAG, "onStartCommand()-Start init");
        service.startTime = System.currentTimeMillis();
        LogUtil.d(ViCenterService.TAG, "onStartCommand()-1");
        MinaSocket.initSocket(service.context);
        LogUtil.d(ViCenterService.TAG, "onStartCommand()-2");
        if (service.heartbeatManager == null) {
            // The heartbeat manager is created once and reused when this thread runs again, while
            // its listener is set on every run.
            service.heartbeatManager = new HeartbeatManager(service);
        }
        service.heartbeatManager.setHeartbethListener(service);
        long finishTime = System.currentTimeMillis();
        LogUtil.d(ViCenterService.TAG, "onStartCommand()-Finish init.Cost " + (finishTime - st) + "ms");

        // The init-finished broadcast goes out before any login starts, so receivers hear of it
        // while a login may still be in progress.
        service.sendTVServiceInitFinishBroadcast();
        if (intent != null && intent.hasExtra("login")) {
            boolean login = intent.getBooleanExtra("login", false);
            if (login) {
                String userName = intent.getStringExtra("userName");
                String password = intent.getStringExtra("md5Password");
                if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(password)) {
                    // Recorded here so GatewayLoadCallback can log how long table loading took
                    // after this login.
                    service.loginStartTime = System.currentTimeMillis();
                    // With no LoginConfig in the intent the user name is always remembered;
                    // otherwise needSaveLastLoginUserName decides.
                    if (loginConfig != null) {
                        service.loginManager.setRememberUser(loginConfig.needSaveLastLoginUserName);
                    } else {
                        service.loginManager.setRememberUser(true);
                    }
                    service.loginManager.login(userName, password);
                } else {
                    service.launchPending = false;
                    // A login request with an empty user name or password signs out the current
                    // cached user instead of logging in.
                    AccountManager.getInstance(service.context).exitAccount(UserCache.getCurrentUserId(service.context));
                }
            } else {
                service.launchPending = false;
            }
        } else {
            service.launchPending = false;
            String userName = UserCache.getCurrentUserName(service.context);
            String password = UserCache.getMd5Password(service.context, userName);
            int loginStatus = UserCache.getLoginStatus(service.context, userName);
            // The password itself is never logged, only "***" when one is stored.
            LogUtil.d(ViCenterService.TAG, "onStartCommand()-userName:" + userName + ",password:" + (StringUtil.isEmpty(password) ? "" : "***") + ",loginStatus:" + loginStatus);
            if (!StringUtil.isEmpty(userName) && !StringUtil.isEmpty(password)) {
                // The heartbeat starts only for a cached user with both name and password whose
                // stored login status is none of 3, 2 or 12.
                if (loginStatus != 3 &&
                        loginStatus != 2 &&
                        loginStatus != 12) {
                    LogUtil.i(ViCenterService.TAG, "onStartCommand()-Ready to start heartbeat.");
                    service.heartbeatManager.start(true);
                }
            }
        }

        LogUtil.d(ViCenterService.TAG, "onStartCommand()-11");
        // The returned database is not kept; only the call's side effect is used here.
        DeviceDescBaseDao.getDatabase(service.context);
        LogUtil.d(ViCenterService.TAG, "onStartCommand()-13");
        ReconnectManager.getInstance().clearQueue();
        LogUtil.d(ViCenterService.TAG, "onStartCommand()-14");

        service.syncTips();

        // multiLoad is assigned only here, so ServiceReceiver skips LOAD_DATA requests until this
        // line has run.
        service.multiLoad = MultiLoad.getInstance(service.context);
        service.multiLoad.setOnMultiLoadListener(service);

        Intent intentInfo = new Intent(service, InfoPushService.class);
        service.startService(intentInfo);

        NetChangeHelper.getInstance(service.context).addListener(service);
    }
}
