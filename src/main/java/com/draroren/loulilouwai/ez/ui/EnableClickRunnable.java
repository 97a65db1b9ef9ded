/*
 * Runnable that makes the capture activity's capture button clickable again. It touches a view, so
 * it must run on the UI thread.
 */
package com.draroren.loulilouwai.ez.ui;

class EnableClickRunnable implements Runnable {
    final CaptureActivity activity;

    EnableClickRunnable(CaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    public void run() {
        activity.captureButton.setClickable(true);
    }
}
