/*
 * Receives the result of a request that pauses a timing task and, on success, calls onPauseToggled
 * on the timing adapter's listener.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.event.BaseEvent;

class PauseResultListener implements BaseResultListener {
    final TimingToggleListener parent;

    PauseResultListener(TimingToggleListener timingToggleListener) {
        this.parent = timingToggleListener;
    }

    @Override // com.zenlavex.homemate.api.listener.BaseResultListener
    public void onResultReturn(BaseEvent baseEvent) {
        // Any result other than 0 returns without notifying the listener.
        if (baseEvent.getResult() != 0) {
            return;
        }
        this.parent.adapter.listener.onPauseToggled();
    }
}
