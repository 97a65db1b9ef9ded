/*
 * Registers a SignalListener for signal-strength updates when the monitor is constructed. It also
 * holds lastReportTime, which the listener reads and advances to space signal reports at least 30
 * seconds apart.
 */
package com.quatadex.android.conditions.telephony;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class TelephonyMonitor {
    private static final String TAG = TelephonyMonitor.class.getSimpleName();

    TelephonyManager telephony;
    private final PhoneStateListener listener = new SignalListener(this);
    long lastReportTime;

    public TelephonyMonitor(Context context) {
        this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.telephony.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // Starts the listener's 30-second throttle window at construction time rather than at
        // zero.
        this.lastReportTime = System.currentTimeMillis();
    }
}
