/*
 * Handles search results. It rebuilds the set of found gateways with a fresh GatewayBindInfo per
 * uid, then starts a GatewayBindThread to register them. When nothing is found, it asks the
 * manager to search again.
 */
package com.zenlavex.homemate.model.gatewaybind;

import android.content.Context;

import com.zenlavex.homemate.bo.GatewayBindInfo;
import com.zenlavex.homemate.sharedPreferences.GatewayModelStore;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.List;

/**
 * @desc 搜索网关，找到后开启绑定线程
 */
class GatewaySearcher extends SearchGateway {
    final GatewayBindManager bindManager;

    GatewaySearcher(GatewayBindManager bindManager, Context context) {
        super(context);
        this.bindManager = bindManager;
    }

    /**
     * @param gatewayInfos List<GatewayInfo>
     */
    @Override
    public void onSearch(List gatewayInfos) {
        LogUtil.d(GatewayBindManager.TAG, "onSearch()-gatewayInfos:" + gatewayInfos);
        if (!bindManager.isCanceled()) {//点击跳过，不再处理任何结果
            // Clearing searching lets the completion checks in GatewayBindManager pass once the
            // counts match.
            bindManager.searching = false;
            if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
                bindManager.foundUids.clear();
                // Uses the same interned "bindLock" literal as GatewayBindManager, so these clears
                // do not interleave with its locked sections.
                synchronized ("bindLock") {
                    bindManager.allBindReturnUids.clear();
                    bindManager.successBindUids.clear();
                }
                for (GatewayInfo gatewayInfo : (List<GatewayInfo>) gatewayInfos) {
                    String curUid = gatewayInfo.uid;

                    // A uid that appears twice in one result list is added only once.
                    boolean isRegNotOver = !bindManager.foundUids.containsKey(curUid);
                    if (isRegNotOver) {//地址未存在
                        bindManager.foundUids.put(curUid, curUid);
                        GatewayBindInfo gatewayBindInfo = new GatewayBindInfo();
                        gatewayBindInfo.uid = curUid;
                        gatewayBindInfo.model = GatewayModelStore.getGatewayModel(curUid);
                        // Each new entry starts with state -1; BindEventRunnable sets it to 0 when
                        // its bind succeeds.
                        gatewayBindInfo.state = -1;
                        bindManager.gatewayBindInfos.put(curUid, gatewayBindInfo);
                    }
                }

                if (bindManager.foundUids.isEmpty()) {
                    bindManager.retrySearch();//重新搜索
                } else {//搜索到集客、集瑞，则依次注册
                    int size = bindManager.foundUids.size();
                    LogUtil.i(GatewayBindManager.TAG, "onSearch()-There are mFoundUids(" + size + ")：" + String.valueOf(bindManager.foundUids)
                            + " gateways need to bind.");
                    //开启绑定网关线程
                    GatewayBindThread thread = new GatewayBindThread(this);
                    thread.start();

                }
            } else {
                // A null or empty result goes to retrySearch, which ends the run with 312 when
                // Wi-Fi or countdown time is gone.
                bindManager.retrySearch();
            }
        } else {
            LogUtil.w(GatewayBindManager.TAG, "onSearch()-User has been canceled bind host.");
        }
    }
}
