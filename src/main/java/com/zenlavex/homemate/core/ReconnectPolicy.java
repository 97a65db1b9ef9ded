/*
 * Eager singleton that picks the reconnect route from the uid. A non-empty uid other than "server"
 * counts as local when GatewayDao finds it and as server-only when it does not.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 重连策略：网关(主机)可在局域网重连，其它uid(如wifi设备)只能经服务器重连
 */
public class ReconnectPolicy {
    private static final ReconnectPolicy INSTANCE = new ReconnectPolicy();

    public static ReconnectPolicy getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return ViHomeApplication.getAppContext();
    }

    public boolean canReconnectLocal(String uid) {
        return !StringUtil.isEmpty(uid) && !"server".equals(uid) && GatewayDao.isExist(context(), uid);
    }

    /**
     * This is not the plain negation of canReconnectLocal, because an empty uid or "server" makes
     * both methods return false.
     */
    public boolean shouldReconnectServer(String uid) {
        return !StringUtil.isEmpty(uid) && !"server".equals(uid) && !GatewayDao.isExist(context(), uid);
    }

    /**
     * 网关有属性(model)或能在局域网访问时才读表
     */
    public boolean canLoad(String uid, String model) {
        // A non-empty model returns true at once, without the GatewayDao lookup.
        return !StringUtil.isEmpty(model) || canReconnectLocal(uid);
    }
}
