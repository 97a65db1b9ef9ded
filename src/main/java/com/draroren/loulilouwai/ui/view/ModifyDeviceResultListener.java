/*
 * Handles the reply to a device rename sent by ZigBeeSDSettingRenameClickListener, reaching the
 * settings fragment through that listener. It hides the progress dialog, then either shows a
 * failure toast or applies the new name and closes the screen.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class ModifyDeviceResultListener implements BaseResultListener {
    final ZigBeeSDSettingRenameClickListener parent;

    ModifyDeviceResultListener(ZigBeeSDSettingRenameClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        LogUtils.log("-------2----" + event.getResult());

        // The null and isShowing checks let this run even if no progress dialog was created or it
        // was already closed.
        if (parent.fragment.progressDialog != null && parent.fragment.progressDialog.isShowing()) {
            parent.fragment.progressDialog.dismiss();
        }
        if (event.getResult() != 0) {
            parent.fragment.showToast("修改失败", parent.fragment.hostActivity);
        } else {
            // On result 0, the label shows the name stored before the request was sent, the popup
            // closes, and the activity finishes with result 12 and update=true.
            parent.fragment.nameView.setText(parent.fragment.newName);//修改UI
            parent.fragment.popupWindow.dismiss();
            Intent intent = new Intent();
            intent.putExtra("update", true);
            parent.fragment.hostActivity.setResult(12, intent);
            parent.fragment.hostActivity.finish();
        }
    }
}
