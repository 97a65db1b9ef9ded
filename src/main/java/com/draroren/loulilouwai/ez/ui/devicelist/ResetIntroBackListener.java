/*
 * Closes the reset introduction screen when its back view is clicked.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.view.View;

class ResetIntroBackListener implements View.OnClickListener {
    final ResetIntroduceActivity activity;

    ResetIntroBackListener(ResetIntroduceActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
