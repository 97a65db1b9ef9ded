/*
 * Handles the bottom button on step 2: it always cancels the device search and the countdown, then
 * finishes the activity.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class HostStep2DoneClickListener implements View.OnClickListener {
    final AddSmartHostStep2Fragment fragment;

        HostStep2DoneClickListener(AddSmartHostStep2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((AddSmartHostActivity) fragment.hostActivity).cancelSearch();
        fragment.countdownTimer.cancel();
        // Only when the button reads "完成" (done) is result code 1996 set, with an Intent naming
        // the socket type screen; otherwise the activity finishes without that result.
        if ("完成".equals(fragment.actionButton.getText().toString())) {
            Intent intent = new Intent(fragment.hostActivity, AddDeviceChoiceIntelligentSocketTypeActivity.class);
            fragment.hostActivity.setResult(1996, intent);
        }
        fragment.hostActivity.finish();
    }
}
