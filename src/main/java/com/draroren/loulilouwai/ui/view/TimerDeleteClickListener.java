/*
 * Confirms a timer deletion by asking TimerApi to delete the fragment's timerId for the stored
 * user name and the fragment's userId, passing itself to the result listener.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

import com.zenlavex.homemate.api.TimerApi;

class TimerDeleteClickListener implements DialogInterface.OnClickListener {

    final ChangeSMTimerFragment fragment;

    TimerDeleteClickListener(ChangeSMTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TimerApi.deleteTimingTask(fragment.loadUserEntity(fragment.hostActivity).getUserName(), fragment.userId, fragment.timerId, new TimerDeleteResultListener(this));
    }
}
