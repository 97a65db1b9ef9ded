/*
 * Opens the timer edit screen for a tapped timer of a device. Device type "8" or "34" uses
 * ChangeSMCurtainTvTimerActivity; "19" uses ChangeSMMultiFunctionTimerActivity with extra pro, sta
 * and rgb values; any other type uses ChangeSMTimerActivity. Every screen gets the device's uid,
 * id and name, and the timer's id, command, hour, minute and week.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.draroren.loulilouwai.utils.LogUtils;
import com.zenlavex.homemate.bo.Timing;

class TimerItemClickListener implements AdapterView.OnItemClickListener {

    final DeviceTimeFragment outer;

    TimerItemClickListener(DeviceTimeFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.debug("呵呵----item");
        Intent intent;
        if ("8".equals(outer.deviceType) || "34".equals(outer.deviceType)) {
            intent = new Intent(outer.hostActivity, ChangeSMCurtainTvTimerActivity.class);
        } else if ("19".equals(outer.deviceType)) {
            intent = new Intent(outer.hostActivity, ChangeSMMultiFunctionTimerActivity.class);
            // timings is indexed by the row id rather than the position, so id 2 reads
            // timings.get(2); these three values are turned into strings by prefixing "".
            intent.putExtra("pro", "" + outer.timings.get((int) id).getValue2());
            intent.putExtra("sta", "" + outer.timings.get((int) id).getValue3());
            intent.putExtra("rgb", "" + outer.timings.get((int) id).getValue4());
        } else {
            intent = new Intent(outer.hostActivity, ChangeSMTimerActivity.class);
        }
        intent.putExtra("uid", outer.uid);
        intent.putExtra("deviceid", outer.deviceId);
        intent.putExtra("devicename", outer.deviceName);
        // The shared extras go on every intent, whichever branch built it.
        intent.putExtra("timerid", outer.timings.get((int) id).getTimingId());
        intent.putExtra("order", outer.timings.get((int) id).getCommand());
        intent.putExtra("hour", outer.timings.get((int) id).getHour());
        intent.putExtra("mintue", outer.timings.get((int) id).getMinute());
        intent.putExtra("week", outer.timings.get((int) id).getWeek());
        outer.startActivity(intent);
    }
}
