/*
 * Decides whether a push notification should ring by reading the phone's ringer mode; silent or
 * vibrate mode, a missing AudioManager or a null argument all give false, and the message itself
 * is only checked for null.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.media.AudioManager;

import com.zenlavex.homemate.bo.InfoPushMsg;

/**
 * 推送通知是否响铃
 */
public class SoundUtil {

    /**
     * 手机处于正常响铃模式时通知使用默认铃声
     */
    public static boolean playSound(Context context, InfoPushMsg infoPushMsg) {
        if (context == null || infoPushMsg == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }
}
