/*
 * Toggles a timing task between paused and active when its row control is tapped. The request goes
 * through TimerApi with the user name, device id and timing id, and a result listener matched to
 * the direction.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.view.View;

import com.zenlavex.homemate.api.TimerApi;
import com.zenlavex.homemate.bo.Timing;

class TimingToggleListener implements View.OnClickListener {
    final TimingAdapter adapter;
    final int position;

    TimingToggleListener(TimingAdapter timingAdapter, int i) {
        this.adapter = timingAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The view's tag must hold the row position as an Integer. A null tag throws on unboxing,
        // and a tag that differs from this position ignores the click.
        int intValue = ((Integer) view.getTag()).intValue();
        if (this.position != intValue) {
            return;
        }
        // A getIsPause value of 1 sends flag 0 with a resume listener; any other value sends flag
        // 1 with a pause listener.
        if (((Timing) this.adapter.items.get(this.position)).getIsPause() == 1) {
            TimerApi.activateTimingTask(adapter.getLocalUser().getUserName(), adapter.deviceId, ((Timing) this.adapter.items.get(this.position)).getTimingId(), 0, new ResumeResultListener(this));
        } else {
            TimerApi.activateTimingTask(this.adapter.getLocalUser().getUserName(), this.adapter.deviceId, ((Timing) this.adapter.items.get(this.position)).getTimingId(), 1, new PauseResultListener(this));
        }
    }
}
