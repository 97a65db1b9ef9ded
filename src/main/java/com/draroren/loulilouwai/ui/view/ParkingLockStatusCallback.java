/*
 * Connection callback for the parking lock library, where onResult delivers the lock's state and
 * battery level and mirrors them into ParkingFragment fields and views. It marks the fragment
 * connected, stores both strings and asks the fragment to refresh its list. It then picks the
 * button image and prompt from the state and a battery icon from the level, and plays the
 * connected animation. Disconnect and failure are only logged, and onSuccess does nothing.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;

class ParkingLockStatusCallback implements com.lanvatec.psharelib.BleConnector.ConnectionCallback {
    final ParkingFragment fragment;
    ParkingLockStatusCallback(ParkingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDisconnected() {
        LogUtils.debug("LanvatecLib", "断开连接");
    }
    @Override
    public void onResult(String state, String battery) {
        this.fragment.connected = true;
        LogUtils.debug("LanvatecLib", "状态---" + state + "---状态");
        LogUtils.debug("LanvatecLib", "电量---" + battery + "---电量");
        this.fragment.lockState = state;
        this.fragment.batteryLevel = battery;
        this.fragment.refreshListState();
        // Any state other than "0", including null, shows the up image. "0" gets the same down
        // image that ParkingLockCloseCallback sets after a close.
        if (!"0".equals(this.fragment.lockState)) {
            this.fragment.openButton.setImageDrawable(this.fragment.hostActivity.getResources().
                    getDrawable(R.drawable.bt_up));
            this.fragment.bottomTitleText.setText("点击按钮即可升起车位锁");
        } else {
            this.fragment.openButton.setImageDrawable(this.fragment.hostActivity.getResources().
                    getDrawable(R.drawable.bt_down));
            this.fragment.bottomTitleText.setText("点击按钮即可降下车位锁");
        }

        // Levels "0", "1" and "2" map to dl0 through dl2. Any other value, such as "3", null or an
        // unexpected string, falls through to dl3.
        if ("0".equals(this.fragment.batteryLevel)) {
            this.fragment.batteryImage.setImageDrawable(this.fragment.hostActivity.getResources().
                    getDrawable(R.drawable.dl0));
        } else if ("1".equals(this.fragment.batteryLevel)) {
            this.fragment.batteryImage.setImageDrawable(this.fragment.hostActivity.getResources().
                    getDrawable(R.drawable.dl1));
        } else if ("2".equals(this.fragment.batteryLevel)) {
            this.fragment.batteryImage.setImageDrawable(this.fragment.hostActivity.getResources().
                    getDrawable(R.drawable.dl2));
        } else {
            this.fragment.batteryImage.setImageDrawable(this.fragment.hostActivity.getResources().
                    getDrawable(R.drawable.dl3));
        }

        this.fragment.batteryImage.setVisibility(View.VISIBLE);
        this.fragment.playConnectedAnimation();
    }
    @Override
    public void onFailure(String message) {
        LogUtils.debug("LanvatecLib", message + "---连接异常");
    }
    @Override
    public void onSuccess() {
        return;
    }
}
