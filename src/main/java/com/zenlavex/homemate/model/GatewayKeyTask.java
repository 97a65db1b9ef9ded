/*
 * Connects to one gateway on a worker thread and sends an app-version report to it through the
 * owning ServerConnectRequest, using that object's fields and request methods directly. The
 * mapping from serial to gateway is recorded before either branch, under the owner's mSerials
 * lock, so the owner can tie the later reply to this gateway. If the connection fails, no request
 * is sent. Instead a cmd 0 RequestKeyEvent carrying the connect result is posted, so the owner's
 * handler still sees an outcome.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.PhoneUtil;

import de.greenrobot.event.EventBus;

/**
 * Description:请求网关生产的加密key，并连接网关
 */
class GatewayKeyTask implements Runnable {
    final ServerConnectRequest owner;

    final String gatewayUid;

    GatewayKeyTask(ServerConnectRequest owner, String gatewayUid) {
        this.owner = owner;
        this.gatewayUid = gatewayUid;
    }

    @Override
    public void run() {
        int connectResult = MinaSocket.connectGateway(gatewayUid);
        String androidVersion = PhoneUtil.getPhoneSystemVersion();
        Command command = CommandFactory.buildAppVersionReport(owner.mContext,
                owner.appVersion, androidVersion, owner.phoneModel, PhoneUtil
                        .getLanguage(owner.mContext));
        int serial = command.getSerial();
        synchronized (owner.mSerials) {
            owner.pendingUserNames.put(serial, gatewayUid);
        }
        if (connectResult == 0) {
            command.setUid(gatewayUid);
            RequestConfig requestConfig = command.getRequestConfig();
            requestConfig.type = 1;
            requestConfig.retryCount = 0;
            owner.doRequestAsync(owner.mContext, owner, command);
        } else {
            LogUtil.e(ServerConnectRequest.TAG, "requestGatewayKey()-Fail to connect "
                    + gatewayUid + ",connectResult:" + connectResult);
            // 提前注册事件
            owner.registerEvent(owner);
            // The serial is added to mSerials under the same lock as the mapping, and before the
            // event is posted, so it is tracked just as a sent request's serial would be.
            synchronized (owner.mSerials) {
                owner.mSerials.add(command.getSerial());
            }
            RequestKeyEvent requestKeyEvent = new RequestKeyEvent(0,
                    serial, connectResult, null, null);
            EventBus.getDefault().post(requestKeyEvent);
        }
    }

}
