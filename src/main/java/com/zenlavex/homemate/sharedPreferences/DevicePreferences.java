/*
 * Clears one home's all_one_key entry through BasePrefs' remove and concatKey.
 */
package com.zenlavex.homemate.sharedPreferences;

public class DevicePreferences extends BasePrefs{

    /**
     * 删除all_one_key缓存
     */
    public static void clearOneKey(String mainUid){
        remove(concatKey(mainUid, "all_one_key"));
    }

}
