/*
 * Reads and writes int values in one private preferences file shared by the emotion keyboard; each
 * write goes through commit, so it is on disk when setInteger returns.
 */
package com.draroren.loulilouwai.ui.emotionkeyboardview;

import android.content.Context;

/**
 * Small integers the emotion keyboard keeps between uses (file "emotion_keyboard").
 */
public class SharedPreferencedUtils {
    private static final String FILE = "emotion_keyboard";

    public static void setInteger(Context context, String key, int value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static int getInteger(Context context, String key, int defValue) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
