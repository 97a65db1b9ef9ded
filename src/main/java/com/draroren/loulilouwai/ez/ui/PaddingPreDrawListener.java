/*
 * Pre-draw hook that pads the capture screen's bottom layout and then fits the frame layout. It
 * sets the activity's layoutAdjusted flag, so this work happens only once and later draws skip it.
 */
package com.draroren.loulilouwai.ez.ui;

import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;

import com.draroren.loulilouwai.R;
import com.videogo.util.LogUtil;

class PaddingPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CaptureActivity activity;

    PaddingPreDrawListener(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    public boolean onPreDraw() {
        if (!this.activity.layoutAdjusted) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Takes half of the 17% of screen height left outside an 83% area, minus half the
            // bottom layout's measured height. For a 1920 px screen and a 100 px layout: (1920 -
            // 1593.6) / 2 - 50 = 113.2, which truncates to 113.
            int moveLength = (int) (((((float) displayMetrics.heightPixels) - (((float) displayMetrics.heightPixels) * 0.83f)) / 2.0f) - (((float) this.activity.bottomLayout.getMeasuredHeight()) / 2.0f));
            LogUtil.debugLog(CaptureActivity.TAG, "moveLength = " + moveLength);
            if (moveLength > 0) {
                this.activity.bottomLayout.setPadding(0, 0, 0, moveLength);
            }
            this.activity.layoutAdjusted = true;
            this.activity.fitFrame(this.activity.findViewById(R.id.flt_layout));
        }
        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
