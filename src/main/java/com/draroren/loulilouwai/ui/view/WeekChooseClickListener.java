/*
 * Opens the week-day chooser for the curtain or TV timer; starting it through the fragment sends
 * the result for request code 13 back to that fragment.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class WeekChooseClickListener implements View.OnClickListener {
    final AddSMCurtainTvTimerFragment fragment;

    WeekChooseClickListener(AddSMCurtainTvTimerFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.hostActivity, ChooseWeekActivity.class);
        fragment.startActivityForResult(intent, 13);
    }
}
