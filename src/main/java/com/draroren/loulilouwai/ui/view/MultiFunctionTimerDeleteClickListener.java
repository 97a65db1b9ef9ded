/*
 * Confirms deletion of the multi-function timer through TimerApi, using the stored user name, the
 * uid from getUid and the fragment's timerId, and hands itself to the result listener.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

import com.zenlavex.homemate.api.TimerApi;

class MultiFunctionTimerDeleteClickListener implements DialogInterface.OnClickListener {

    /**
     * Package-private so the delete result listener can reach the fragment.
     */
    final ChangeSMMultiFunctionTimerFragment fragment;

    MultiFunctionTimerDeleteClickListener(ChangeSMMultiFunctionTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TimerApi.deleteTimingTask(fragment.loadUserEntity(fragment.hostActivity).getUserName(), fragment.getUid(fragment.hostActivity),
                fragment.timerId, new MultiFunctionTimerDeleteResultListener(this));
    }
}
