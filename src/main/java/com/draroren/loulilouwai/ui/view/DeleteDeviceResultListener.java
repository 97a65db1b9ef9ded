package com.draroren.loulilouwai.ui.view;

import android.content.Intent;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * A successful result returns result code 11 with delete=true and finishes; a failure shows a
 * toast and keeps the screen open.
 */
class DeleteDeviceResultListener implements BaseResultListener {
    final ConfirmDeleteDeviceListener owner;
    DeleteDeviceResultListener(ConfirmDeleteDeviceListener owner) {
        this.owner = owner;
    }
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        if (!baseEvent.isSuccess()) {
            this.owner.fragment.showToast("删除失败", this.owner.fragment.hostActivity);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("delete", true);
        this.owner.fragment.hostActivity.setResult(11, intent);
        this.owner.fragment.hostActivity.finish();

    }
}
