/*
 * Broadcast receiver tied to one device-list fragment. It logs every action it receives under the
 * fragment's tag, and it reloads the fragment's list only when the add-device-success action
 * arrives.
 */
package com.draroren.loulilouwai.ez.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.videogo.util.LogUtil;

class AddDeviceReceiver extends BroadcastReceiver {
    final EZDeviceMainFragment fragment;

    AddDeviceReceiver(EZDeviceMainFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.debugLog(fragment.TAG, "onReceive:" + action);
        // The action is compared with equals called on it, so every intent delivered here must
        // carry a non-null action.
        if (action.equals("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION")) {
            fragment.refreshList();
        }
    }
}
