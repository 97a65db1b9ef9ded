/*
 * Turns phone-state callbacks into telephony events queued on the shared client. Service-state
 * changes are sent each time, with carrier name and roaming flag. Signal reports are throttled to
 * at most one per 30 seconds, using the monitor's lastReportTime, which both the monitor's
 * constructor and this listener set.
 */
package com.quatadex.android.conditions.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import com.quatadex.android.MyApplication;
import com.quatadex.android.protocol.JsonUtils;
import com.quatadex.android.protocol.model.filter.EventType;

import org.json.JSONObject;

class SignalListener extends PhoneStateListener {
    final TelephonyMonitor monitor;

    SignalListener(TelephonyMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        // Each service-state change produces an event with no throttling, shaped {"telephony":
        // {"carrier": ..., "roaming": ...}}.
        JSONObject telEvent = new JSONObject();
        JsonUtils.put(telEvent, "carrier", serviceState.getOperatorAlphaLong());
        JsonUtils.put(telEvent, "roaming", serviceState.getRoaming());
        JSONObject telParent = new JSONObject();
        JsonUtils.put(telParent, "telephony", telEvent);
        MyApplication.client.queueMessage(telParent, EventType.TELEPHONY);
    }

    @Override
    public void onSignalStrengthChanged(int signalStrength) {
        long now = System.currentTimeMillis();
        // Throttle example: with lastReportTime at 10000 ms, a change at 35000 ms is dropped, one
        // at 40000 ms is sent and moves the mark, and one at 45000 ms is dropped again.
        if (now - monitor.lastReportTime >= 30000) {
            monitor.lastReportTime = now;
            JSONObject telEvent = new JSONObject();
            JsonUtils.put(telEvent, "signal-level", signalStrength);
            JSONObject telParent = new JSONObject();
            JsonUtils.put(telParent, "telephony", telEvent);
            MyApplication.client.queueMessage(telParent, EventType.TELEPHONY);
        }
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // The newer callback forwards only the GSM signal strength to the older one, so both
        // callbacks share one throttle and payload format.
        onSignalStrengthChanged(signalStrength.getGsmSignalStrength());
    }
}
