/*
 * Resets a gateway, repairs it with fixGateway, then signals that all of its data must be loaded
 * again, using the owning PayloadProcessor's context. The reset and fix come before the reload
 * notice, so the reload happens on the repaired gateway.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.LogUtil;

class GatewayResetTask implements Runnable {
    final PayloadProcessor owner;

    final String gatewayId;

    GatewayResetTask(PayloadProcessor owner, String gatewayId) {
        this.owner = owner;
        this.gatewayId = gatewayId;
    }

    @Override
    public void run() {
        // 网关版本号发生变化，重置网关并重新加载网关所有数据。
        LogUtil.e("ProcessPayload", "dataUpdated()-" + gatewayId + " version has been changed," +
                "reload it's all data.");
        GatewayTool.resetGateway(owner.context, gatewayId);
        GatewayTool.fixGateway(owner.context, gatewayId);
        // 通知该网关的所有数据需重新加载。
        LoadUtil.noticeLoadData(gatewayId, -1);
    }
}
