/*
 * Adapts PhoneMdnsSearcher callbacks to MdnsManager. Each found gateway is passed on directly. The
 * final list is delivered only while the manager still marks a search as running, so a list
 * arriving after stop or after an earlier finish is logged and dropped.
 */
package com.zenlavex.searchgateway.mdns;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.phone.PhoneMdnsSearcher;
import com.zenlavex.searchgateway.util.HLogUtil;

import java.util.List;

class PhoneCallbackForwarder implements PhoneMdnsSearcher.SearchCallback {

    final MdnsManager owner;

    PhoneCallbackForwarder(MdnsManager owner) {
        this.owner = owner;
    }

    @Override
    public void onGatewayFound(GatewayInfo gatewayInfo) {
        owner.notifyFound(gatewayInfo);
    }

    @Override
    public void onGatewayListFound(List<GatewayInfo> gatewayInfos) {
        HLogUtil.i(MdnsManager.TAG, "onMDNSFinish(phone)-gatewayInfos:" + gatewayInfos
                + ",isMDNSSearching:" + owner.searching);
        // This read happens outside the manager's lock; notifyFinish itself resets searching to
        // false.
        if (owner.searching) {
            owner.notifyFinish(gatewayInfos);
        } else {
            HLogUtil.w(MdnsManager.TAG, "onMDNSFinish(phone)-MDNS has been finish.");
        }
    }
}
