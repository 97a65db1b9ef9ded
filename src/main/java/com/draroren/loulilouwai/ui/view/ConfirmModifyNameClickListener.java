/*
 * Confirms a device rename. It stores the typed name on the fragment and rejects an empty name
 * with a toast. Otherwise it shows a loading dialog and sends the modify request to the device
 * API, with the result going to an update listener.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;
import android.widget.EditText;

import com.draroren.loulilouwai.ez.widget.LoadingDialog;
import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.DeviceApi;

class ConfirmModifyNameClickListener implements View.OnClickListener {
    final EditText nameInput;
    final SDSettingFragment fragment;
    ConfirmModifyNameClickListener(SDSettingFragment fragment, EditText nameInput) {
        this.fragment = fragment;
        this.nameInput = nameInput;
    }
    @Override
    public void onClick(View v) {
        this.fragment.newName = this.nameInput.getText().toString();
        // Only an empty string is rejected; a name made only of spaces passes this check.
        if (this.fragment.newName.length() < 1) {
            this.fragment.showToast("新名称不能为空", this.fragment.hostActivity);
        } else {
            // A new loading dialog is created for each request and stored on the fragment,
            // replacing any earlier one.
            this.fragment.loadingDialog = new LoadingDialog(this.fragment.hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
            this.fragment.loadingDialog.show();
            LogUtils.log(this.fragment.deviceUid + "-----------" + this.fragment.deviceId);
            // The request carries the uid, id, type, room and irDeviceId already held by the
            // fragment, together with the new name.
            DeviceApi.modifyDevice(this.fragment.userTel, this.fragment.deviceUid, this.fragment.deviceId, this.fragment.newName, Integer.valueOf(this.fragment.deviceType), this.fragment.roomId
                    , this.fragment.irDeviceId, new UpdateResultListener(this));
        }
    }
}
