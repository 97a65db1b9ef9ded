/*
 * Runs on the receive thread's looper thread and takes each datagram that UdpReceiveThread posted
 * as a Bundle with buf, ip and port, drops those that come from the phone's own address while on
 * Wi-Fi, and passes the rest to processMessage. Exceptions from processing are logged, so one bad
 * datagram does not end the looper.
 */
package com.zenlavex.searchgateway.udp.nio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HNetUtil;

/**
 * 接收器处理线程.
 */
class ReceiveHandler extends Handler {
    final UdpReceiveThread.ReceiveLooperThread looper;

    ReceiveHandler(UdpReceiveThread.ReceiveLooperThread looperThread) {
        this.looper = looperThread;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        byte[] message = data.getByteArray("buf");
        String ip = data.getString("ip");
        int port = data.getInt("port");
        if (message != null) {
            try {
                //NOTE:接受到用户自己的广播,丢弃.
                if (HNetUtil.isWifi(looper.receiver.context)) {
                    String phoneIp = HNetUtil.getPhoneIpv4(looper.receiver.context);
                    // While on Wi-Fi, a datagram with no known source address (ip left null after
                    // a failed receive) is dropped as well.
                    if (phoneIp != null && (ip == null || ip.equals(phoneIp))) {
                        HLogUtil.w(looper.receiver.TAG, "handleMessage()-Receive myself data.");
                        return;
                    }
                }
                looper.receiver.processMessage(message, ip, port);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
