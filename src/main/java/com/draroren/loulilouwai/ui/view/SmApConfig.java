/*
 * Handles the device-protocol callbacks of the AddSMActivity setup once the phone is on the
 * device's hotspot. When the device is found, message 5 is scheduled to open the credentials step
 * ten seconds later. A successful set-Wi-Fi result reconnects the phone to the home network and
 * schedules message 6, which SmHandler turns into startUnbindAndBind.
 */
package com.draroren.loulilouwai.ui.view;

import android.text.TextUtils;

import com.zenlavex.homemate.ap.ApConfig;
import com.zenlavex.homemate.ap.ApWifiHelper;
import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.EntitySetWifiResult;
import com.zenlavex.homemate.ap.EntityWifi;

/**
 * Device-side callbacks; it fills activity.device, activity.wifiSsidList and activity.selectedWifi, and
 * posts messages 5 and 6.
 */
class SmApConfig extends ApConfig {
    final AddSMActivity activity;

    SmApConfig(AddSMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendFail() {
    }

    @Override
    public void onConnectFail() {
    }

    @Override
    protected void onGetDevice(EntityDevice device) {
        activity.device = device;
        // SmHandler's case 5 shows WifiCredentialsFragment, unless setupFailed is set; in that
        // case the message is dropped and the flag is cleared.
        activity.handler.sendEmptyMessageDelayed(5, 10000L);
    }

    @Override
    protected void onScanWifi(EntityWifi wifi) {
        String SSID = wifi.getSsid();
        if (isNewSsid(SSID)) {
            activity.wifiSsidList.add(SSID);
        }
        // Only the network whose SSID equals activity.targetSsid is kept; an empty SSID never matches.
        if (!TextUtils.isEmpty(SSID)
                && SSID.equals(activity.targetSsid)) {
            activity.selectedWifi = wifi;
        }
    }

    /**
     * This is a linear scan with equals, so an SSID reported more than once appears in the list
     * only once.
     */
    private boolean isNewSsid(String SSID) {
        boolean newSsid = true;
        for (int i = 0; i < activity.wifiSsidList.size(); i++) {
            if (activity.wifiSsidList.get(i).equals(SSID)) {
                newSsid = false;
                break;
            }
        }
        return newSsid;
    }

    @Override
    protected void onSetWifi(EntitySetWifiResult result) {
        // Only result 0 is acted on; any other result reconnects nothing and schedules nothing.
        if (result.getResult() == 0) {
            ApWifiHelper helper = new ApWifiHelper(activity.context);
            // A networkId other than -1 reconnects to that saved network. Otherwise the SSID and
            // security type come from selectedWifi, which onScanWifi set.
            if (activity.networkId != -1) {
                helper.connectWifi(activity.networkId);
            } else {
                String SSID = activity.selectedWifi.getSsid();
                String capabilities = helper.getSecurityType(activity.selectedWifi);
                helper.connectWifi(SSID, activity.wifiPassword, capabilities);
            }
            activity.handler.sendEmptyMessageDelayed(6, 10000L);
        }
    }

    @Override
    public void onTimeout() {
    }
}
