/*
 * Opens the week-day chooser from the timer screen through the fragment, so the result for request
 * code 13 returns to the fragment's onActivityResult.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class TimerWeekClickListener implements View.OnClickListener {
    final AddSMTimerFragment fragment;

    TimerWeekClickListener(AddSMTimerFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.hostActivity, ChooseWeekActivity.class);
        fragment.startActivityForResult(intent, 13);
    }
}
