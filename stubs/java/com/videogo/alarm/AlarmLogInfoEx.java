// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.alarm;

/** An alarm record as the notifier shows it; notifyType tells the kind of notice. */
public class AlarmLogInfoEx extends AlarmLogInfo {
    private int notifyType;

    public int getNotifyType() { return notifyType; }
    public void setNotifyType(int notifyType) { this.notifyType = notifyType; }
}
