/*
 * Polls on the main looper every two seconds, for up to a minute after start. It reports
 * onConnected with the gateway address once the current SSID contains apSsid and the helper
 * reports the hotspot connected. Until a connect has been issued, each poll scans for a matching
 * hotspot and connects to the first one found. stop cancels the next poll.
 */
package com.zenlavex.homemate.ap;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenlavex.homemate.util.LogUtil;

/**
 * 扫描名称包含指定字符的设备热点并连接，连上后回调 onConnected
 */
public abstract class ApScanAndConnect {
    private static final String TAG = ApScanAndConnect.class.getSimpleName();
    private static final long INTERVAL = 2000;
    private static final long TIMEOUT = 60 * 1000;
    private final ApWifiHelper wifiHelper;
    private final String apSsid;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    /**
     * Set by the first scan that finds a hotspot. Later polls then only wait for the connection,
     * so one start makes at most one connect attempt.
     */
    private String connectingSsid;

    public ApScanAndConnect(Context context, String apSsid) {
        this.wifiHelper = new ApWifiHelper(context);
        this.apSsid = apSsid;
    }

    public abstract void onStartScan();

    public abstract void onScanEmpty();

    public abstract void onStartConnect(String ssid);

    /**
     * @param ssid 连上的热点
     * @param ip   热点的网关地址
     */
    public abstract void onConnected(String ssid, String ip);

    public abstract void onTimeout();

    public void start() {
        // Removing any pending step first keeps a second start from running two polling chains at
        // once.
        stop();
        startTime = System.currentTimeMillis();
        connectingSsid = null;
        onStartScan();
        handler.post(step);
    }

    public void stop() {
        handler.removeCallbacks(step);
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - startTime > TIMEOUT) {
                onTimeout();
                return;
            }
            WifiInfo info = wifiHelper.getWifiInfo();
            // getSSID returns the name in double quotes, which are stripped before matching.
            String current = info == null ? null : ApUtil.removeDoubleQuotes(String.valueOf(info.getSSID()));
            if (current != null && current.contains(apSsid) && wifiHelper.isAPConnected(apSsid)) {
                onConnected(current, wifiHelper.getDhcpIp());
                return;
            }
            if (connectingSsid == null) {
                String found = wifiHelper.scanWifiNameStartWith(apSsid);
                // "empty" reports a scan with no match while polling continues; a blank result
                // does nothing this round.
                if ("empty".equals(found)) {
                    onScanEmpty();
                } else if (!TextUtils.isEmpty(found)) {
                    connectingSsid = found;
                    LogUtil.d(TAG, "run()-connect " + found);
                    onStartConnect(found);
                    wifiHelper.connectAp(found);
                }
            }
            handler.postDelayed(this, INTERVAL);
        }
    };
}
