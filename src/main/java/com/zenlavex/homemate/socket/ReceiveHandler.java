/*
 * Runs on a looper thread owned by ReceiveThread. Each message carries the raw bytes, sender IP
 * and port in its Bundle. handleMessage passes them to the owning thread's MessageDispatcher
 * unless the packet came from this phone.
 */
package com.zenlavex.homemate.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 处理接收到的socket数据，忽略本机发出的数据。
 */
class ReceiveHandler extends Handler {

    final ReceiveThread.LooperThread owner;

    ReceiveHandler(ReceiveThread.LooperThread owner) {
        this.owner = owner;

    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        byte[] buf = bundle.getByteArray("buf");
        String ip = bundle.getString("ip");
        int port = bundle.getInt("port");
        LogUtil.d(owner.receiveThread.tag, "handleMessage()-buf:" + StringUtil.bytes2HexString(buf) + ",ip:" + ip + ",port:" + port);
        try {
            if (buf != null) {
                if (NetUtil.isWifi(owner.receiveThread.context)) {
                    String phoneIP = NetUtil.getPhoneIpv4(owner.receiveThread.context);
                    // On Wi-Fi with a known phone IPv4, a packet whose sender IP is missing or
                    // equals that address is dropped as this phone's own; off Wi-Fi this check is
                    // skipped.
                    if (phoneIP != null && (ip == null || ip.equals(phoneIP))) {
                        LogUtil.w(owner.receiveThread.tag, "handleMessage()-Receive myself data.");
                        return;
                    }
                }
                owner.receiveThread.dispatcher.processPacket(owner.receiveThread.context, buf, ip, port);
            }
        } catch (Exception e) {
            // Exceptions thrown by processPacket are printed and go no further than this handler.
            e.printStackTrace();
        }
    }
}
