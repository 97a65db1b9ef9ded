package com.quatadex.android.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatadex.android.MyApplication;

/**
 * Account data kept in the "QuataDexAccount" preferences: the saved login and the session token.
 * The app key comes from the configuration.
 */
public class AppComponents {
    private static AppComponents instance;
    private final SharedPreferences prefs;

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
        return prefs.getString("password", "");
    }

    public void saveCredentials(String username, String password) {
        prefs.edit().putString("username", username).putString("password", password).commit();
    }

    public void clearCredentials() {
        prefs.edit().remove("username").remove("password").commit();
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
