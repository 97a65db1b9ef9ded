/*
 * Checks the three add-device fields in order (name, number, then offline code) and stops at the
 * first blank one with a toast. When all three are filled, it copies the trimmed values into
 * pendingParking and calls submitAddDevice.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

import com.draroren.loulilouwai.core.entity.ParkingLockEntity;
import com.draroren.loulilouwai.utils.StringUtils;

class ParkingLockSaveClickListener implements View.OnClickListener {

    final MineParkingLockFragment fragment;

    ParkingLockSaveClickListener(MineParkingLockFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // pendingParking is replaced on every click, even when a check fails, so after a rejected
        // attempt it holds an empty entity.
        fragment.pendingParking = new ParkingLockEntity();
        if (StringUtils.isEmpty(fragment.deviceNameInput.getText().toString().trim())) {
            fragment.showToast("请输入设备备注名", fragment.hostActivity);
        } else if (StringUtils.isEmpty(fragment.deviceNumInput.getText().toString().trim())) {
            fragment.showToast("请输入设备号", fragment.hostActivity);
        } else if (StringUtils.isEmpty(fragment.outlineNumInput.getText().toString().trim())) {
            fragment.showToast("请输入设备离线码", fragment.hostActivity);
        } else {
            // Values are trimmed again when stored, so " A1 " is saved as "A1".
            fragment.pendingParking.setDeviceName(fragment.deviceNameInput.getText().toString().trim());
            fragment.pendingParking.setDeviceNum(fragment.deviceNumInput.getText().toString().trim());
            fragment.pendingParking.setOutlineNum(fragment.outlineNumInput.getText().toString().trim());
            fragment.submitAddDevice();
        }
    }

}
