/*
 * Receives the local broadcast that the UDP receive thread sends for each decoded gateway reply,
 * caches that gateway's data per uid and reports each uid once per search to the owning
 * UdpSearchGateway. It shares the gatewayInfos map with UdpSearchGateway, which clears it when a
 * search starts.
 */
package com.zenlavex.searchgateway.udp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.data.GatewaySocketModeCache;
import com.zenlavex.searchgateway.data.IpCache;
import com.zenlavex.searchgateway.data.ModelCache;
import com.zenlavex.searchgateway.data.WifiMacCache;
import com.zenlavex.searchgateway.util.HNetUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

class GatewayReceiver extends BroadcastReceiver {
    final UdpSearchGateway gateway;

    GatewayReceiver(UdpSearchGateway searchGateway) {
        this.gateway = searchGateway;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            GatewayInfo gatewayInfo = (GatewayInfo) intent
                    .getSerializableExtra("gatewayInfo");
            if (gatewayInfo != null && !HStringUtil.isEmpty(gatewayInfo.uid)) {
                String uid = gatewayInfo.uid;
                // The caches are written on every reply with a non-empty uid, even for a uid
                // already reported, so the latest model and IP are stored.
                ModelCache.saveGatewayModel(gateway.context, uid, gatewayInfo.model);
                GatewaySocketModeCache.setLocal(gateway.context, uid);
                IpCache.saveGatewayIp(gateway.context, uid, gatewayInfo.ip);
                WifiMacCache.saveGatewayWifiMac(gateway.context, uid, HNetUtil.getWifiMAC(gateway.context));
                // Only the first reply for a uid is added and passed on to the listener; repeated
                // replies are ignored.
                if (!gateway.gatewayInfos.containsKey(uid)) {
                    gateway.gatewayInfos.put(uid, gatewayInfo);
                    gateway.notifyGateway(gatewayInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
