/*
 * Handles one LAN search result for the owning Reconnect. Uids that are both queued for reconnect
 * and found on the network are recorded, and then each queued uid except "server" is sent to a
 * local key request, an error report or the server route.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.data.DeviceState;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 重连时在局域网搜索网关：搜到的向网关请求key，搜不到的改经服务器重连
 */
class SearchGatewayTask extends SearchGateway {
    final Reconnect owner;

    SearchGatewayTask(Reconnect owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onSearch(List<GatewayInfo> gatewayInfos) {
        List<String> uids;
        synchronized (Reconnect.class) {
            // Copies the queue while holding the Reconnect class lock, so the loop runs over a
            // fixed snapshot even if other threads change the queue.
            uids = new ArrayList<String>(owner.mReconnectUids);
        }
        if (gatewayInfos != null) {
            for (GatewayInfo info : gatewayInfos) {
                if (info != null && uids.contains(info.uid)) {
                    owner.mLocalFoundUids.add(info.uid);
                }
            }
        }
        boolean needServer = false;
        for (String uid : uids) {
            if ("server".equals(uid)) {
                continue;
            }
            if (owner.isLocalFound(uid)) {
                DeviceState.setState(owner.mContext, uid, 0);
                owner.mRequestKey.requestLocalKey(uid);
            } else if (owner.isOnlyLAN(uid)) {
                // An only-LAN uid that was not found is reported with error 349 at once and never
                // goes to the server.
                owner.callbacks(uid, 349);
            } else {
                DeviceState.setState(owner.mContext, uid, 1);
                needServer = true;
            }
        }
        // The server route runs once after the loop, however many uids need it; for example, two
        // unfound uids lead to a single doReconnectServerKey call.
        if (needServer) {
            owner.doReconnectServerKey();
        }
    }
}
