/*
 * Click listener that forwards every click on its view to the capture activity's onCaptureClick.
 */
package com.draroren.loulilouwai.ez.ui;

import android.view.View;

class CaptureClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    CaptureClickListener(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    public void onClick(View v) {
        activity.onCaptureClick();
    }
}
