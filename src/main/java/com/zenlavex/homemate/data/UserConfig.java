/*
 * Thin facade over UserCache that returns the current user name and the password stored for a
 * given user name, with no logic of its own.
 */
package com.zenlavex.homemate.data;

import android.content.Context;

import com.zenlavex.homemate.sharedPreferences.UserCache;

/**
 * 当前登录用户名及其密码
 */
public class UserConfig {

    public static String getUserName(Context context) {
        return UserCache.getCurrentUserName(context);
    }

    public static String getPassword(Context context, String userName) {
        return UserCache.getPassword(context, userName);
    }
}
