/*
 * Opens the weekday chooser with the multi-function timer fragment's week value, started from the
 * fragment with request code 13 so the new selection returns to that fragment.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

class MultiFunctionChangeTimerWeekClickListener implements View.OnClickListener {

    private final ChangeSMMultiFunctionTimerFragment fragment;

    MultiFunctionChangeTimerWeekClickListener(ChangeSMMultiFunctionTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.hostActivity, ChooseWeekActivity.class);
        intent.putExtra("week", fragment.week);
        fragment.startActivityForResult(intent, 13);
    }
}
