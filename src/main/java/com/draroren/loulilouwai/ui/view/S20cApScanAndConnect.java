/*
 * Callbacks of the hotspot scan-and-connect helper, which receives apSsidPrefix. Only onConnected
 * acts: it hands off to the device protocol in S20cApConfig.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Context;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.ap.ApScanAndConnect;

/**
 * Wifi搜索时的回调方法
 */
class S20cApScanAndConnect extends ApScanAndConnect {
    final AddS20cActivity activity;

    S20cApScanAndConnect(AddS20cActivity activity, Context context, String apSsidPrefix) {
        super(context, apSsidPrefix);
        this.activity = activity;
    }

    @Override
    public void onStartScan() {
    }

    @Override
    public void onScanEmpty() {
        // 扫描不到设备
    }

    @Override
    public void onStartConnect(String ssid) {
    }

    @Override
    public void onConnected(String ssid, String mac) {
        // The MAC is stored and then passed to getDevice. initApConfig is called before
        // activity.apConfig is used on the next lines.
        activity.deviceMac = mac;
        LogUtils.debug("ssid=" + ssid + "   ip=" + mac + "---------");
        //已连上智能设备的Wifi热点
        activity.initApConfig();
        activity.apConfig.getDevice(activity.deviceMac);
    }

    @Override
    public void onTimeout() {

    }

}
