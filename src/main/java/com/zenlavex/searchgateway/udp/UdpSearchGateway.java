/*
 * Runs a UDP broadcast search for gateways: start2 reopens the shared UDP channel, starts a
 * receive thread on it, registers GatewayReceiver for decoded replies and starts the first
 * broadcast round. Each round ends by posting message 1 to SearchHandler on the main looper; once
 * the round count reaches maxCount, message 2 reports all gateways to the listener and stop
 * releases the thread, channel and receiver. With maxCount 1, start2 sets the count to 1, the
 * round is sent, and 1200 ms later message 1 finds 1 >= 1 and the search ends.
 */
package com.zenlavex.searchgateway.udp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.core.PacketBuilder;
import com.zenlavex.searchgateway.udp.nio.UdpReceiveThread;
import com.zenlavex.searchgateway.udp.nio.UdpSender;
import com.zenlavex.searchgateway.util.HBroadcastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description : UDP search gateway. When run out of all broadcast, handler will stop receiving thread and udp
 * channel connection.
 */
public class UdpSearchGateway {
    static final String TAG = UdpSearchGateway.class.getSimpleName();
    Context context;
    private Handler handler;
    private UdpReceiveThread receiveThread;
    /**
     * Only incrementCount changes searchCount and nothing resets it, so with maxCount 1 each
     * start2 call ends after one round.
     */
    private int maxCount = 1;//搜索总次数.
    private int searchCount = 0;//当前已执行搜索次数.
    private UdpSearchListener listener;
    ConcurrentHashMap gatewayInfos = new ConcurrentHashMap();
    /**
     * Passed to PacketBuilder.buildPacket by the broadcast thread; start2 replaces it with
     * PacketBuilder.generateSerial() for each search.
     */
    int searchMode = 8;
    private BroadcastReceiver gatewayReceiver = new GatewayReceiver(this);

    public interface UdpSearchListener {
        void onUdpSearchGatewayResult(List<GatewayInfo> gatewayInfos);

        void onUdpSearch(GatewayInfo gatewayInfo);
    }

    public UdpSearchGateway(Context context) {
        this.context = context;
        initHandler();
    }

    /**
     * The listener gets a snapshot list, empty rather than null when no gateway answered.
     */
    void notifyResult(int state) {
        if (listener != null) {
            List<GatewayInfo> gateways = new ArrayList<GatewayInfo>();
            if (!gatewayInfos.isEmpty()) {
                gateways = new ArrayList(gatewayInfos.values());
            }
            listener.onUdpSearchGatewayResult(gateways);
        }
    }

    void notifyGateway(GatewayInfo gateway) {
        if (listener != null) {
            listener.onUdpSearch(gateway);
        }
    }

    void startSearch() {
        incrementCount();
        UdpBroadcastThread broadcastThread = new UdpBroadcastThread(this);
        broadcastThread.start();
    }

    void scheduleRetry() {
        // Removing a pending message 1 first keeps a single retry queued, so the next check runs
        // 1200 ms after the latest round.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1200);
    }

    void scheduleStop() {
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
    }


    /**
     * 清空上次搜索结果.
     */
    private void clearResults() {
        gatewayInfos.clear();
        // Also drops a retry left from an earlier search, so it cannot end the new one early.
        handler.removeMessages(1);
    }

    /**
     * Increase the search count by one.
     */
    private synchronized void incrementCount() {
        searchCount++;
    }

    /**
     * Determine whether the search is over by search count.
     *
     * @return true if the search count reached the maximum.
     */
    final synchronized boolean isSearchDone() {
        return searchCount >= maxCount;
    }

    private void initHandler() {
        handler = new SearchHandler(this, context.getMainLooper());
    }

    /**
     * 停止搜索网关，释放资源.
     */
    public void stop() {
        if (handler != null) {
            // Clears pending retry and stop messages, so none reaches the handler after the search
            // is released.
            handler.removeCallbacksAndMessages(null);
        }
        if (receiveThread != null) {
            receiveThread.stopReceive3();
        }
        UdpSender.close();
        HBroadcastUtil.unregisterReceiver(context, gatewayReceiver);
    }


    /**
     * nio方式.
     *
     * @param udpSearchListener 搜索结果监听.
     */
    public void start2(UdpSearchListener udpSearchListener) {
        if (udpSearchListener == null) {
            throw new NullPointerException("OnUdpSearchGatewayListener is null");
        }
        this.listener = udpSearchListener;
        if (receiveThread != null) {
            receiveThread.stopReceive3();
        }
        UdpSender.restart(); //重新连接udp.

        // Built after restart because it registers the channel that open has just bound to port
        // 10000, the same channel the sends use.
        receiveThread = new UdpReceiveThread(context, UdpSender.getChannel());
        receiveThread.start();
        HBroadcastUtil.recBroadcast(gatewayReceiver, context, "UDP_BROADCAST_SEARCH_GATEWAY");
        clearResults();
        searchMode = PacketBuilder.generateSerial();
        startSearch();
    }
}
