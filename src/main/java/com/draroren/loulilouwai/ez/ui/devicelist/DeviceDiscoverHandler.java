/*
 * Turns discovery reports, delivered as what-0 messages, into rows of the discovery list. It keeps
 * one DeviceDiscoverInfo per serial number in the activity's discoverInfos map and adapter. A
 * first sighting creates the entry, and in REPORT or PLAT state starts a DeviceInfoTask for it;
 * later sightings only refresh flags and address. Every accepted report ends with
 * notifyDataSetChanged.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hikvision.wifi.configuration.DeviceInfo;
import com.videogo.util.LogUtil;

class DeviceDiscoverHandler extends Handler {
    final EZDevDiscActivity activity;

    DeviceDiscoverHandler(EZDevDiscActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
            // A report with no info, no state or an empty serial is logged and dropped.
            if (deviceInfo == null || deviceInfo.getState() == null || TextUtils.isEmpty(deviceInfo.getSerialNo())) {
                LogUtil.debugLog("EZDeviceDiscoverActivity", "接收到无效的bonjour信息 为空");
            } else if (DeviceInfo.DevceState.WIFI == deviceInfo.getState() || DeviceInfo.DevceState.REPORT == deviceInfo.getState()) {
                DeviceDiscoverInfo discoverInfo = this.activity.discoverInfos.get(deviceInfo.getSerialNo());
                // The map lookup keeps a serial seen twice from being added to the adapter twice.
                if (discoverInfo == null) {
                    discoverInfo = new DeviceDiscoverInfo();
                    discoverInfo.name = deviceInfo.getSerialNo();
                    // name holds the serial number while serial holds the display text: type T
                    // with serial S1 gives "T(S1)".
                    discoverInfo.serial = deviceInfo.getType() + "(" + discoverInfo.name + ")";
                    this.activity.discoverInfos.put(discoverInfo.name, discoverInfo);
                    this.activity.adapter.addItem(discoverInfo);
                    // A new entry first seen in WIFI state gets no DeviceInfoTask; only REPORT
                    // starts one here.
                    if (DeviceInfo.DevceState.REPORT == deviceInfo.getState()) {
                        this.activity.new DeviceInfoTask().execute(new DeviceDiscoverInfo[]{discoverInfo});
                    }
                }
                discoverInfo.wifi = true;
                // An empty IP keeps the address from an earlier report.
                if (!TextUtils.isEmpty(deviceInfo.getIp())) {
                    discoverInfo.ip = deviceInfo.getIp();
                }
                this.activity.adapter.notifyDataSetChanged();
            } else if (DeviceInfo.DevceState.PLAT == deviceInfo.getState()) {
                DeviceDiscoverInfo discoverInfo = this.activity.discoverInfos.get(deviceInfo.getSerialNo());
                if (discoverInfo == null) {
                    discoverInfo = new DeviceDiscoverInfo();
                    discoverInfo.name = deviceInfo.getSerialNo();
                    discoverInfo.serial = deviceInfo.getType() + "(" + discoverInfo.name + ")";
                    this.activity.discoverInfos.put(discoverInfo.name, discoverInfo);
                    this.activity.adapter.addItem(discoverInfo);
                    this.activity.new DeviceInfoTask().execute(new DeviceDiscoverInfo[]{discoverInfo});
                }
                discoverInfo.wifi = true;
                // Only PLAT sets platform, and nothing in this handler clears platform or wifi.
                discoverInfo.platform = true;
                if (!TextUtils.isEmpty(deviceInfo.getIp())) {
                    discoverInfo.ip = deviceInfo.getIp();
                }
                this.activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
