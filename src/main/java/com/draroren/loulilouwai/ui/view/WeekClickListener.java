/*
 * Opens ChooseWeekActivity with the fragment's current week under the "week" extra. The chosen
 * week comes back to the fragment's activity result under request code 13.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;

/**
 * 更改周
 */
class WeekClickListener implements View.OnClickListener {

    final ChangeSMCurtainTvTimerFragment fragment;

    WeekClickListener(ChangeSMCurtainTvTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.hostActivity, ChooseWeekActivity.class);
        intent.putExtra("week", fragment.week);
        fragment.startActivityForResult(intent, 13);
    }
}
