package com.draroren.loulilouwai.ui.view;

import android.content.Intent;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Callback for the delete request; it reports the deletion to the caller and closes the screen.
 */
class DeleteDeviceResultListener2 implements BaseResultListener {
    final ZigBeeSDSettingDeleteDeviceClickListener parent;
    DeleteDeviceResultListener2(ZigBeeSDSettingDeleteDeviceClickListener parent) {
        this.parent = parent;
    }

    // 操作的处理结果返回
    @Override
    public void onResultReturn(BaseEvent event) {
        // Runs for every result, success or not, so the caller always gets delete=true with code
        // 11.
        Intent intent = new Intent();
        intent.putExtra("delete", true);
        parent.fragment.hostActivity.setResult(11, intent);

        parent.fragment.hostActivity.finish();
    }
}
