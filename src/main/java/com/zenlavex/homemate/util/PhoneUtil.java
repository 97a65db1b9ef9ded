/*
 * Reads device facts from the platform: the OS release and SDK level from Build, the language and
 * country from the default Locale, and an ID from the secure settings' ANDROID_ID.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

public class PhoneUtil {

    public static String getPhoneSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSdk(Context context) {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 手机语言，如 zh、en
     */
    public static String getPhoneLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 语言加地区，如 zh_CN
     */
    public static String getLanguage(Context context) {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // With an empty country only the language comes back, e.g. "en"; otherwise both are joined
        // with an underscore, e.g. "zh_CN".
        return StringUtil.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is replaced by AppTool.getUUID(); an empty string is returned
        // unchanged.
        return id == null ? AppTool.getUUID() : id;
    }
}
