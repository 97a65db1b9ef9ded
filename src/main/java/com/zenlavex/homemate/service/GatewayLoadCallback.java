/*
 * Ties login handling to the ViCenter service. When a gateway's import tables finish loading, the
 * parent's handling runs first, then the time since the service's login start is logged. Finally a
 * MainEvent carrying the gateway uid is posted on the default EventBus.
 */
package com.zenlavex.homemate.service;

import android.content.Context;

import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * ViCenter服务加载网关重要表格回调类。
 *
 * @see #GatewayLoadCallback(ViCenterService, Context)
 */
class GatewayLoadCallback extends LoginManager {
    final ViCenterService service;

    /**
     * ViCenter服务加载网关重要表格回调类。
     *
     * @param context Context
     */
    GatewayLoadCallback(ViCenterService viCenterService, Context context) {
        super(context);
        this.service = viCenterService;
    }

    @Override
    public void onImportTablesLoaded(String uid) {
        super.onImportTablesLoaded(uid);
        // Elapsed time is only meaningful if ServiceInitThread set loginStartTime when it began
        // the login.
        long costTime = System.currentTimeMillis() - service.loginStartTime;
        LogUtil.i(ViCenterService.TAG, "onFinishLoadGatewayImportantTables()-uid:" + uid + ",costTime:" + costTime + "ms");
        EventBus.getDefault().post(new MainEvent(uid));//网关中的相关表格已经加载完成
    }
}
