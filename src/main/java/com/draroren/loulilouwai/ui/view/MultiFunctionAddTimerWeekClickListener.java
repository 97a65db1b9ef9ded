/*
 * Opens the week-day chooser from the multi-function timer screen.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class MultiFunctionAddTimerWeekClickListener implements View.OnClickListener {
    final AddSMMultiFunctionTimerFragment fragment;

    MultiFunctionAddTimerWeekClickListener(AddSMMultiFunctionTimerFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.hostActivity, ChooseWeekActivity.class);
        // Started through the fragment rather than the activity, so the result for request code 13
        // returns to the fragment's onActivityResult.
        fragment.startActivityForResult(intent, 13);
    }
}
