/*
 * Returns a device identifier, with the configuration able to override the system one.
 */
package com.quatadex.android.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.quatadex.android.MyApplication;

public class DeviceUtils {
    /**
     * The id set in the configuration, else the Android id.
     */
    public static String getDeviceId(Context context) {
        // TextUtils.isEmpty treats null and "" alike, so either falls through to the ANDROID_ID
        // secure setting.
        if (!TextUtils.isEmpty(MyApplication.config.deviceId)) {
            return MyApplication.config.deviceId;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
