/*
 * Restarts loading for one uid. It cancels the running load and clears the gateway data, then
 * restores the gateway model and marks the uid as current main with login status 0 before calling
 * load again.
 */
package com.zenlavex.homemate.core.load;

import com.zenlavex.homemate.sharedPreferences.GatewayModelStore;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.GatewayTool;

/**
 * module: 重新加载
 *
 */

class ReloadTask implements Runnable {
    final MultiLoad multiLoad;
    final String uid;

    ReloadTask(MultiLoad multiLoad, String uid) {
        this.multiLoad = multiLoad;
        this.uid = uid;
    }

    @Override
    public void run() {
        multiLoad.cancelLoad(uid);
        // The model is read before clearGateway and written back afterwards, so the value from
        // before the clear is the one left stored.
        String gatewayModel = GatewayModelStore.getGatewayModel(uid);
        GatewayTool.clearGateway(MultiLoad.sContext, uid);
        UserCache.setCurrentMainUid(MultiLoad.sContext, uid);
        GatewayModelStore.saveGatewayModel(uid, gatewayModel);
        UserCache.setLoginStatus(MultiLoad.sContext, uid, 0);
        multiLoad.load(uid);
    }
}
