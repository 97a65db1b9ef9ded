/*
 * Receives the outcome of a Bluetooth lock-close command. On success it records lockState "0",
 * switches the button to the down image and prompt, and replays the connected animation. On
 * failure it only logs the message and shows it to the user.
 */
package com.draroren.loulilouwai.ui.view;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.utils.LogUtils;

class ParkingLockCloseCallback implements com.lanvatec.psharelib.BleConnector.LockCallback {
    final ParkingFragment fragment;
    ParkingLockCloseCallback(ParkingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSuccess() {
        LogUtils.debug("LanvatecLib", "关锁成功");
        this.fragment.lockState = "0";
        this.fragment.openButton.setImageDrawable(this.fragment.hostActivity.
                getResources().getDrawable(R.drawable.bt_down));
        this.fragment.bottomTitleText.setText("点击按钮即可降下车位锁");
        this.fragment.playConnectedAnimation();
    }
    @Override
    public void onFailure(String message) {
        LogUtils.debug("LanvatecLib", "关锁失败---" + message);
        this.fragment.tell(this.fragment.hostActivity, message);
    }
}
