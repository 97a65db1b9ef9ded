/*
 * Closes the wired connection introduction screen when its back view is clicked.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.view.View;

class LineConnectIntroBackListener implements View.OnClickListener {
    final LineConnectgIntroduceActivity activity;

    LineConnectIntroBackListener(LineConnectgIntroduceActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
