/*
 * Save button of the rename popup: it reads the new name and rejects an empty one with a toast.
 * Otherwise it shows a loading dialog and sends the rename request with the device's current type,
 * room and ir device id.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.EditText;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.DeviceApi;

class ZigBeeSDSettingRenameClickListener implements View.OnClickListener {
    final ZigBeeSDSettingFragment fragment;
    final EditText nameInput;
    ZigBeeSDSettingRenameClickListener(ZigBeeSDSettingFragment fragment, EditText nameInput) {
        this.fragment = fragment;
        this.nameInput = nameInput;
    }
    @Override
    public void onClick(View v) {
        // The name is stored on the fragment before it is checked, because
        // ModifyDeviceResultListener later reads fragment.newName to update the label.
        fragment.newName = nameInput.getText().toString();
        if (fragment.newName.length() < 1) {
            fragment.showToast("新名称不能为空", fragment.hostActivity);
        } else {
            // The loading dialog is kept on the fragment so the result listener can dismiss it
            // when the reply comes.
            fragment.progressDialog = new LoadingDialog(fragment.hostActivity,
                    android.R.style.Theme_Translucent_NoTitleBar);
            fragment.progressDialog.show();
            LogUtils.log(fragment.uid + "-----------" + fragment.deviceId);
            // Passing this listener lets ModifyDeviceResultListener reach the fragment through its
            // parent field.
            DeviceApi.modifyDevice(
                    fragment.userTel,
                    fragment.uid,
                    fragment.deviceId,
                    fragment.newName, // 设备名字
                    Integer.valueOf(fragment.deviceType), // 设备类型
                    fragment.roomId,
                    fragment.irDeviceId,
                    new ModifyDeviceResultListener(ZigBeeSDSettingRenameClickListener.this));
        }
    }
}
