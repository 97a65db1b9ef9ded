/*
 * Saves and reads one model id string per device in the "device_model_id_spf_name" preference
 * file, keyed by deviceId + "DeviceModelId". Both methods do nothing when the context is null.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: 存储设备modelId
 */
public class DeviceModelCache {
    private static final String TAG = DeviceModelCache.class.getSimpleName();

    /**
     * 获取设备的modelId
     */
    public static String getDeviceModelId(Context context, String deviceId) {
        // Returns "" both for a null context and for a device with no saved model id, so callers
        // cannot tell the two apart.
        if (context == null) return "";
        SharedPreferences deviceModelIdPreference = context.getSharedPreferences("device_model_id_spf_name", Context.MODE_PRIVATE);
        String deviceModelId = deviceModelIdPreference.getString(deviceModelKey(deviceId), "");
        return deviceModelId;
    }

    /**
     * 保存设备的modelId
     * @param context
     * @param deviceId
     * @param deviceModelId
     */
    public static void saveDeviceModelId(Context context, String deviceId, String deviceModelId){
        if (context != null){
            SharedPreferences deviceModelIdPreference = context.getSharedPreferences("device_model_id_spf_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = deviceModelIdPreference.edit();
            editor.putString(deviceModelKey(deviceId),deviceModelId);
            // commit writes synchronously on the calling thread.
            editor.commit();
        }
    }

    private static String deviceModelKey(String deviceId){
        // e.g. device "D1" gives key "D1DeviceModelId".
        return deviceId + "DeviceModelId";
    }

}
