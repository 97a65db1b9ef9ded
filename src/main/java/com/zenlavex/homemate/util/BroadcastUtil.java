/*
 * Wraps LocalBroadcastManager to register, unregister and send in-app broadcasts, plus one
 * registration for the system screen-on broadcast. The six-argument sendBroadcast packs crc,
 * status, json and cmd under the KEY_ constants, which receivers read back with the same keys.
 * Each receiver registered through recBroadcast should later be released with unregisterBroadcast
 * using the same context.
 */
package com.zenlavex.homemate.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Arrays;

public class BroadcastUtil {
    private static final String TAG = BroadcastUtil.class.getSimpleName();
    /**
     * Extra keys written by the six-argument sendBroadcast; receivers must read them with these
     * same names.
     */
    public static final String KEY_CMD = "cmd";
    public static final String KEY_STATUS = "status";
    public static final String KEY_JSON = "json";
    public static final String KEY_CRC = "crc";
    /**
     * 注册本地广播接收者
     *
     * @param receiver
     * @param context
     * @param action
     */
    public static void recBroadcast(BroadcastReceiver receiver, Context context,
                                    String action) {
        // Null arguments are ignored silently here, whereas the varargs overload logs them.
        if (receiver != null && context != null && action != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    receiver, intentFilter);
        }
    }

    public static void unregisterBroadcast(BroadcastReceiver receiver,
                                           Context context) {
        // Any exception is swallowed, so a null context or repeated unregistering has no visible
        // effect.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(
                    receiver);
        } catch (Exception e) {
        }
    }

    /**
     * The context comes first here, the reverse of the single-action overload; every action is
     * added to one filter.
     */
    public static void recBroadcast(Context context, BroadcastReceiver receiver,
                                    String... actions) {
        if (receiver != null && context != null && null != actions && actions.length != 0) {
            IntentFilter intentFilter = new IntentFilter();
            for (String action : actions) {
                intentFilter.addAction(action);
            }
            try {
                LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Logs the rejected inputs so a missing or empty action list is visible.
            LogUtil.e(TAG, "recBroadcast()-receiver:" + receiver + ",context:" + context + ",actions:" + Arrays.toString(actions));
        }
    }

    public static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context, String action, String crc, int status, String json, String cmd) {
        Intent intent = new Intent(action);
        intent.putExtra(KEY_CRC, crc);
        // status is stored as an int extra, so receivers must read it with getIntExtra.
        intent.putExtra(KEY_STATUS, status);
        intent.putExtra(KEY_JSON, json);
        intent.putExtra(KEY_CMD, cmd);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Registers with the context itself rather than the local manager, so the receiver must be
     * removed with Context.unregisterReceiver, not unregisterBroadcast.
     */
    public static void registerScreenActionReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        if (context == null || broadcastReceiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        try {
            context.registerReceiver(broadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
