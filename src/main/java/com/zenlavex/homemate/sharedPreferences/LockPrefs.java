/*
 * Stores lock data through inherited BasePrefs helpers: a password time under a key from
 * mainUidKey, and an SMS code keyed by device id.
 */
package com.zenlavex.homemate.sharedPreferences;

/**
 * 门锁Sp缓存类.
 *
 */
public class LockPrefs extends BasePrefs {

    private static LockPrefs instance = new LockPrefs();

    private LockPrefs() {
    }

    public static void saveLockPasswordTime(long lockPasswordTime) {
        saveLong(mainUidKey("lock_password_time"), lockPasswordTime);
    }

    public static void saveLockSmsCode(String deviceId, String smsCode) {
        saveString(concatKey(deviceId, "lock_sms_code"), smsCode);
    }


}
