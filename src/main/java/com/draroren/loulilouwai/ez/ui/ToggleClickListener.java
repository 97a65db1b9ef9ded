/*
 * Click listener that flips the capture activity's toggle flag and only then redraws the toggle
 * view, so the view reflects the new state.
 */
package com.draroren.loulilouwai.ez.ui;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    ToggleClickListener(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    public void onClick(View v) {
        activity.setToggleOn(!activity.isToggleOn());
        this.activity.updateToggleView();
    }
}
