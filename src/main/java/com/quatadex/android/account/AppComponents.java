package com.quatadex.android.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatadex.android.MyApplication;

/**
 * Account data kept in the "QuataDexAccount" preferences: the saved user name and the session token.
 * The password of the saved login is kept in memory only, for the logins of this process, and is
 * never written to the preferences. The app key comes from the configuration.
 */
public class AppComponents {
    private static AppComponents instance;
    private final SharedPreferences prefs;
    private volatile String password = "";

    private AppComponents(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("QuataDexAccount", Context.MODE_PRIVATE);
    }

    public static synchronized AppComponents getInstance(Context context) {
        if (instance == null) {
            instance = new AppComponents(context);
        }
        return instance;
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public String getPassword() {
        return password;
    }

    public void saveCredentials(String username, String password) {
        prefs.edit().putString("username", username).commit();
        this.password = password;
    }

    public void clearCredentials() {
        // Removing "password" also drops a password that an earlier version wrote in plain text.
        prefs.edit().remove("username").remove("password").commit();
        password = "";
    }

    public String getToken() {
        return prefs.getString("token", "");
    }

    public void saveToken(String token) {
        prefs.edit().putString("token", token).commit();
    }

    public String getAppKey() {
        return MyApplication.config.apiKey;
    }
}
