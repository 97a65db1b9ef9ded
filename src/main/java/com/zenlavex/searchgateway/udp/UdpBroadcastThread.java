package com.zenlavex.searchgateway.udp;

import android.text.TextUtils;

import com.zenlavex.searchgateway.core.PacketBuilder;
import com.zenlavex.searchgateway.udp.nio.UdpSender;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HNetUtil;

import java.util.ArrayList;
import java.util.List;

class UdpBroadcastThread extends Thread {
    final UdpSearchGateway gateway;

    UdpBroadcastThread(UdpSearchGateway searchGateway) {
        this.gateway = searchGateway;
    }

    @Override
    public void run() {
        byte[] packet = PacketBuilder.buildPacket(gateway.context, null, gateway.searchMode);
        if (packet != null) {
            List<String> broadcastIps = new ArrayList<String>();
            // Packets go to the limited broadcast address first, then to the client addresses,
            // then to the wifi broadcast address if it is not empty, not already listed and not
            // 0.0.0.0.
            // Setting homemate.host (e.g. 127.0.0.1 in tests) takes the place of every broadcast address.
            String host = System.getProperty("homemate.host");
            broadcastIps.add(host != null ? host : "255.255.255.255");
            //获取当前wifi的局域网网段ip.
            List<String> clientIps = host != null ? new ArrayList<String>() : HNetUtil.getClientAddresses();
            broadcastIps.addAll(clientIps);
            //获取当前wifi的广播ip.
            String broadcastIp = host != null ? host : HNetUtil.getBroadcastIp(gateway.context);
            if (!TextUtils.isEmpty(broadcastIp) && !broadcastIps.contains(broadcastIp)
                    && !"0.0.0.0".equals(broadcastIp)) {
                broadcastIps.add(broadcastIp);
            }
            HLogUtil.d(UdpSearchGateway.TAG, "doSearch()-broadcastIps:" + broadcastIps);
            try {
                for (String ip : broadcastIps) {
                    // Each address gets two sends 20 ms apart, which gives some margin against
                    // lost datagrams.
                    for (int i = 0; i < 2; i++) {
                        UdpSender.send(gateway.context, packet, ip);
                        sleep(20);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            //完成第一次广播后，延迟一段时间再广播.
            gateway.scheduleRetry();
        } else {
            HLogUtil.e(UdpSearchGateway.TAG, "doSearch()-Could't obtain command.");
            // Without a packet nothing can be sent, so the search ends at once with whatever
            // results exist.
            gateway.scheduleStop();
        }
    }


}
