/*
 * Closes the reset introduction screen when its close view is clicked; this does the same as the
 * back view.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.view.View;

class ResetIntroCloseListener implements View.OnClickListener {
    final ResetIntroduceActivity activity;

    ResetIntroCloseListener(ResetIntroduceActivity this$0) {
        this.activity = this$0;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
