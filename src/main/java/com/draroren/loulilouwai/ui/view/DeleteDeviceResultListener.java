package com.draroren.loulilouwai.ui.view;

import android.content.Intent;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Every result is treated as a deletion: it returns result code 11 with delete=true and finishes.
 */
class DeleteDeviceResultListener implements BaseResultListener {
    final ConfirmDeleteDeviceListener owner;
    DeleteDeviceResultListener(ConfirmDeleteDeviceListener owner) {
        this.owner = owner;
    }
    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        Intent intent = new Intent();
        intent.putExtra("delete", true);
        this.owner.fragment.hostActivity.setResult(11, intent);
        this.owner.fragment.hostActivity.finish();

    }
}
