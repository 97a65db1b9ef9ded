/*
 * Confirms a timer deletion by asking TimerApi to delete the fragment's timerId for the stored
 * user name and the uid from getUid, passing itself to the result listener.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.DialogInterface;

import com.zenlavex.homemate.api.TimerApi;

class CurtainTvTimerDeleteClickListener implements DialogInterface.OnClickListener {

    /**
     * Package-private so the result listener can reach the fragment and its host activity.
     */
    final ChangeSMCurtainTvTimerFragment fragment;

    CurtainTvTimerDeleteClickListener(ChangeSMCurtainTvTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TimerApi.deleteTimingTask(fragment.loadUserEntity(fragment.hostActivity).getUserName(),
                fragment.getUid(fragment.hostActivity), fragment.timerId, new CurtainTvTimerDeleteResultListener(this));
    }
}
