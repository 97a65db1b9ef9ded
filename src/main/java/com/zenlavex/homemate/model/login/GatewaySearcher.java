/*
 * Takes LAN gateway-search results for LoginManager and writes the uids found into the manager's
 * searchUids. The final list result marks the search phase done. If the server login has already
 * finished, it queues a CheckLoginTask so checkLogin runs on a pool thread; otherwise the
 * server-login side carries on once it completes.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class GatewaySearcher extends SearchGateway {
    final LoginManager manager;

    public GatewaySearcher(LoginManager loginManager, Context context) {
        super(context);
        this.manager = loginManager;
    }

    @Override
    protected void onSearch(GatewayInfo gatewayInfo) {
        super.onSearch(gatewayInfo);
        // Each single discovery with a non-empty uid is appended to the manager's live list; the
        // final list result later replaces that list wholesale.
        if (gatewayInfo != null && !StringUtil.isEmpty(gatewayInfo.uid)) {
            String uid = gatewayInfo.uid;
            manager.searchUids.add(uid);
        }
    }

    @Override
    public void onSearch(List gateways) {
        LogUtil.i(LoginManager.TAG, "onSearch()-gatewayInfos:" + gateways);
        // A cancelled session or an already handled result is logged and dropped, so only the
        // first completed search after reset is acted on.
        if (manager.canceled) {
            LogUtil.w(LoginManager.TAG, "onSearch()-Canceled!");
        } else if (manager.isSearchFinish()) {
            LogUtil.w(LoginManager.TAG, "onSearch()-已经处理搜索结果");
        } else {
            manager.setSearchFinish(true);
            List uids = new ArrayList();
            if (gateways != null && !gateways.isEmpty()) {
                for (Iterator it = gateways.iterator(); it.hasNext(); ) {
                    GatewayInfo gatewayInfo = (GatewayInfo) it.next();
                    uids.add(gatewayInfo.uid);
                }
            }
            manager.searchUids = uids;

            if (manager.isServerLoginFinish()) {
                ThreadPoolManager.getInstance().submitTask(new CheckLoginTask(this));
            } else {
                LogUtil.d(LoginManager.TAG, "onSearch()-Waitting for server finish login.");
            }
        }
    }
}
