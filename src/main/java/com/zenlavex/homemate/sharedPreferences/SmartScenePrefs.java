/*
 * Records whether smart scenes are enabled for an account, using the application context and a
 * separate preferences file keyed by the account name plus a fixed suffix.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;

public class SmartScenePrefs {

    private static final String TAG = SmartScenePrefs.class.getSimpleName();

    private static String buildSmartSceneKey(String registerAccount){
        // Example: account demo gives demo_SmartSceneKey.
        return registerAccount + "_SmartSceneKey";
    }

    public static void saveSmartSceneEnabled(String registerAccount, boolean isEnabled){
        Context context = ViHomeApplication.getAppContext();
        if (context != null){
            // Locking the interned "ViHome_SPF" literal also excludes the blocks that other
            // classes synchronize on it, although this one writes a different file.
            synchronized ("ViHome_SPF") {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        "SmartSceneCacheKey", Context.MODE_PRIVATE).edit();
                editor.putBoolean(buildSmartSceneKey(registerAccount), isEnabled);
                // apply() returns at once and writes to disk in the background.
                editor.apply();
            }
        }



    }
}
