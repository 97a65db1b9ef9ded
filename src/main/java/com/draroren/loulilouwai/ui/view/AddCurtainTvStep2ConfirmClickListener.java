/*
 * Confirm button of step two: it stops the host's device search and the fragment's countdown, then
 * closes the host activity. It sets result code 1996 first only when the button text is 完成.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class AddCurtainTvStep2ConfirmClickListener implements View.OnClickListener {
    final AddCurtainTvStep2Fragment fragment;
    AddCurtainTvStep2ConfirmClickListener(AddCurtainTvStep2Fragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        ((AddCurtainTvActivity)fragment.hostActivity).cancelSearch();
        fragment.countDownTimer.cancel();
        // With any other button text, the activity finishes without this listener setting a
        // result.
        if ("完成".equals(fragment.cancelText.getText().toString()) ) {

            Intent intent = new Intent(fragment.hostActivity, AddDeviceChoiceIntelligentSocketTypeActivity.class);

            fragment.hostActivity.setResult(1996, intent);

        }
        fragment.hostActivity.finish();
    }
}
