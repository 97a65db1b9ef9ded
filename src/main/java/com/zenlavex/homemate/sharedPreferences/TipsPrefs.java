/*
 * Stores per-device tips text and their version through inherited BasePrefs helpers; keys are a
 * fixed prefix plus the device id, and a missing version reads as 0.
 */
package com.zenlavex.homemate.sharedPreferences;

public class TipsPrefs extends BasePrefs {

    public static int getTipsVersion(String deviceId) {
        return getInt("HomeMateTipsVersion" + deviceId, 0);
    }

    /**
     * 保存tips的版本号
     */
    public static void saveTipsVersion(String deviceId, int version) {
        saveInt("HomeMateTipsVersion" + deviceId, version);
    }

    public static void saveTips(String deviceId, String tips) {
        saveString("HomeMateTips" + deviceId, tips);
    }

}
