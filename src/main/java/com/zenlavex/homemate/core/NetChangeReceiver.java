/*
 * Reacts to connectivity broadcasts by deciding whether the network really changed. On a change it
 * updates NetChangeHelper's static last state and SSID, then asks the helper for a delayed
 * notification. A change of state type always counts; within Wi-Fi, only a change of SSID counts.
 */
package com.zenlavex.homemate.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.homemate.util.WifiUtil;

class NetChangeReceiver extends BroadcastReceiver {
    final NetChangeHelper helper;

    NetChangeReceiver(NetChangeHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int netType = NetUtil.judgeNetConnect(context);
            NetChangeHelper.NetState netState = helper.toNetState(netType);
            // The SSID is read through the helper's stored context, not the context the broadcast
            // arrived with.
            String ssid = WifiUtil.getWifiSSID(helper.context);
            LogUtil.d(NetChangeHelper.TAG, "onReceive()-ssid:" + ssid + ",curNetState:" + netState);
            // GPRS to WIFI records both values and notifies; GPRS to GPRS, or DISCONNECT to
            // DISCONNECT, does nothing.
            if (NetChangeHelper.lastNetState != netState) {
                NetChangeHelper.lastNetState = netState;
                NetChangeHelper.lastWifiSsid = ssid;
                helper.notifyNetChangeDelayed();
            } else {
                if (netState == NetChangeHelper.NetState.WIFI) {
                    // 只是WiFi之间切换，需要对SSID进行比较
                    LogUtil.d(NetChangeHelper.TAG, "onReceive()-sLastWifiSsid:" + NetChangeHelper.lastWifiSsid + ",curSsid:" + ssid);
                    // Wi-Fi to Wi-Fi notifies if no SSID was recorded yet, or if the new SSID is
                    // non-empty and differs. "A" to "B" notifies; "A" to an empty SSID does not,
                    // and leaves "A" recorded.
                    if (NetChangeHelper.lastWifiSsid == null
                            || ((!StringUtil.isEmpty(ssid) && !ssid.equals(NetChangeHelper.lastWifiSsid)))) {
                        NetChangeHelper.lastNetState = netState;
                        NetChangeHelper.lastWifiSsid = ssid;
                        helper.notifyNetChangeDelayed();
                    }
                }
            }
        }
    }
}
