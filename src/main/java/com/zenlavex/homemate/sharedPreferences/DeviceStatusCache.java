/*
 * Keeps a gateway timestamp per main uid, and a report timestamp per main uid and device id, in
 * the "HOMEMATE_DEVICE_SPF_NAME" preference file. Keys are "DEVICESTATUS_GATEWAY" + muid and
 * "DEVICESTATUS_REPORT" + muid + deviceId, so all report keys of one muid share a prefix.
 * clearDeviceStatus uses that prefix to drop them together with the gateway time. Getters return 0
 * when the context is missing, an id is empty or nothing is stored, and setters write nothing in
 * those cases.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.StringUtil;

/**
 * <p/>
 * 设备状态时间缓存类
 * <p/>
 * HOMEMATE_DEVICE_SPF_NAME 文件存储设备上报时间和主控时间
 */
public class DeviceStatusCache {

    private static final String TAG = DeviceStatusCache.class.getSimpleName();

    /**
     * 获取设备上报时间
     *
     * @param muid
     * @param deviceId
     */
    public static long getReportTime(String muid, String deviceId) {
        // Uses the application context, which is why these methods take no context argument.
        Context context = ViHomeApplication.getAppContext();
        long reportTime = 0;
        if (context != null && !StringUtil.isEmpty(muid) && !StringUtil.isEmpty(deviceId)) {
            // 0 is the stored-nothing default, the same value returned when the guard fails.
            reportTime = context.getSharedPreferences("HOMEMATE_DEVICE_SPF_NAME", Context.MODE_PRIVATE).getLong(reportKey(muid, deviceId), 0);
        }
        return reportTime;
    }

    /**
     * 保存主控时间，为当前时间加10毫秒
     *
     * @param muid
     */
    public static void saveGatewayTime(final String muid) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(muid)) {
            // Write failures are caught and printed, so callers get no signal that the time was
            // not stored.
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        "HOMEMATE_DEVICE_SPF_NAME", Context.MODE_PRIVATE).edit();
                // e.g. a clock reading of 5000 stores 5010.
                long time = System.currentTimeMillis() + 10;
                editor.putLong(gatewayKey(muid), time);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存设备上报时间
     *
     * @param muid
     * @param deviceId
     */
    public static void saveReportTime(final String muid, final String deviceId, final long time) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(muid) && !StringUtil.isEmpty(deviceId)) {
            try {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        "HOMEMATE_DEVICE_SPF_NAME", Context.MODE_PRIVATE).edit();
                // The caller's time is stored unchanged, whereas saveGatewayTime reads the clock
                // itself.
                editor.putLong(reportKey(muid, deviceId), time);
                editor.commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据mainUid获取主控时间
     *
     * @param mainUid
     * @return
     */
    public static long getGatewayTime(String mainUid) {
        Context context = ViHomeApplication.getAppContext();
        long gatewayTime = 0;
        if (context != null && !StringUtil.isEmpty(mainUid)) {
            gatewayTime = context.getSharedPreferences("HOMEMATE_DEVICE_SPF_NAME", Context.MODE_PRIVATE).getLong(gatewayKey(mainUid), 0);
        }
        return gatewayTime;
    }

    /**
     * 清除网关的主控时间及其所有设备的上报时间
     *
     * @param muid
     */
    public static void clearDeviceStatus(String muid) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(muid)) {
            SharedPreferences sp = context.getSharedPreferences("HOMEMATE_DEVICE_SPF_NAME", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // An empty device id yields the prefix of every report key for this muid, e.g.
            // "DEVICESTATUS_REPORT" + "M1".
            String reportPrefix = reportKey(muid, "");
            // Removals are only staged on the editor until commit, so iterating the key set read
            // here is not affected by them.
            for (String key : sp.getAll().keySet()) {
                if (key.startsWith(reportPrefix)) {
                    editor.remove(key);
                }
            }
            // The gateway time is removed in the same commit as the report times, so both are
            // cleared together.
            editor.remove(gatewayKey(muid));
            editor.commit();
        }
    }

    private static String reportKey(String uid, String deviceId) {
        String key = "DEVICESTATUS_REPORT" + uid + deviceId;
        return key;
    }

    private static String gatewayKey(String muid) {
        return "DEVICESTATUS_GATEWAY" + muid;
    }
}
