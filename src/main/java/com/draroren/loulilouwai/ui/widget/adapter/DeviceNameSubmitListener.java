/*
 * Submit handler for renaming a parking lock: it checks the name field and calls modifyDeviceName
 * only when the field has text.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.view.View;

import com.draroren.loulilouwai.utils.StringUtils;

/**
 * 提交设备名
 */
class DeviceNameSubmitListener implements View.OnClickListener {
    final ParkingLockManageAdapter owner;

    DeviceNameSubmitListener(ParkingLockManageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The text is trimmed first, so input of only spaces counts as empty and shows the toast.
        if (StringUtils.isEmpty(owner.nameEditText.getText().toString().trim())) {
            owner.showToast("请输入设备备注名", (Activity) owner.context);
        } else {
            owner.modifyDeviceName();
        }
    }
}
