/*
 * Button handler whose click only opens the fragment's delete dialog through showDeleteDialog;
 * nothing is deleted here.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.View;

class TimerConfirmClickListener implements View.OnClickListener {

    private final ChangeSMTimerFragment fragment;

    TimerConfirmClickListener(ChangeSMTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showDeleteDialog();
    }
}
