// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.alarm;

import java.util.ArrayList;
import java.util.List;

/** The alarm notices received in this run (push is not served, so none arrive by themselves). */
public class AlarmLogInfoManager {
    private static final AlarmLogInfoManager INSTANCE = new AlarmLogInfoManager();
    private final List<AlarmLogInfoEx> notifierAlarms = new ArrayList<AlarmLogInfoEx>();
    private final List<AlarmLogInfoEx> offlineAlarms = new ArrayList<AlarmLogInfoEx>();

    public static AlarmLogInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<AlarmLogInfoEx> getNotifierDsiplayAlarmInfoList() {
        List<AlarmLogInfoEx> all = new ArrayList<AlarmLogInfoEx>(notifierAlarms);
        all.addAll(offlineAlarms);
        return all;
    }

    public synchronized void clearAlarmListFromNotifier() {
        notifierAlarms.clear();
    }

    public synchronized void clearDeviceOfflineAlarmList() {
        offlineAlarms.clear();
    }
}
