/*
 * Starts the discovery activity's refresh whenever the view is clicked.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.view.View;

class DevDiscRefreshClickListener implements View.OnClickListener {
    final EZDevDiscActivity activity;

    DevDiscRefreshClickListener(EZDevDiscActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(View v) {
        this.activity.refresh();
    }
}
