/*
 * Routes the back view's click through onBackPressed, so it behaves the same as the device back
 * key.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.view.View;

class SeriesNumBackListener implements View.OnClickListener {
    final SeriesNumSearchActivity activity;

    SeriesNumBackListener(SeriesNumSearchActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
