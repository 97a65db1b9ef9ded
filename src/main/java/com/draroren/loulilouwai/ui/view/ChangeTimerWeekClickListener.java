/*
 * Opens the weekday chooser with the timer fragment's current week value, started from the
 * fragment with request code 13 so the fragment's own result handler gets the new selection.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class ChangeTimerWeekClickListener implements View.OnClickListener {

    private final ChangeSMTimerFragment fragment;

    ChangeTimerWeekClickListener(ChangeSMTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.hostActivity, ChooseWeekActivity.class);
        intent.putExtra("week", fragment.week);
        fragment.startActivityForResult(intent, 13);
    }
}
