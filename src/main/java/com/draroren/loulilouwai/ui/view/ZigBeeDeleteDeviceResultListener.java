package com.draroren.loulilouwai.ui.view;

import android.content.Intent;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Callback for the delete request; on success it reports the deletion to the caller and closes the
 * screen, on failure it shows a toast.
 */
class ZigBeeDeleteDeviceResultListener implements BaseResultListener {
    final ZigBeeSDSettingDeleteDeviceClickListener parent;
    ZigBeeDeleteDeviceResultListener(ZigBeeSDSettingDeleteDeviceClickListener parent) {
        this.parent = parent;
    }

    // 操作的处理结果返回
    @Override
    public void onResultReturn(BaseEvent event) {
        // Only a successful result reports delete=true with code 11 to the caller.
        if (!event.isSuccess()) {
            parent.fragment.showToast("删除失败", parent.fragment.hostActivity);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("delete", true);
        parent.fragment.hostActivity.setResult(11, intent);

        parent.fragment.hostActivity.finish();
    }
}
