/*
 * Thin helpers over Context for registering and unregistering BroadcastReceivers and for sending
 * broadcasts. sendBroadcast packs four extras under the KEY_ constants, which receivers read back
 * using the same keys. The registration helpers return silently on null arguments, and all but the
 * first swallow exceptions raised by the framework.
 */
package com.zenlavex.searchgateway.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HBroadcastUtil {
    public static final String KEY_STATUS="status";
    public static final String KEY_JSON="json";
    public static final String KEY_CRC="crc";
    public static final String KEY_CMD="cmd";

    public static void recBroadcast(BroadcastReceiver receiver, Context c, String action) {
        // Unlike the varargs overload, this one lets exceptions from registerReceiver propagate.
        if(receiver == null || c == null || action == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        c.registerReceiver(receiver,filter);
    }

    /**
     * Every action in args goes into one filter, so a single receiver gets all of them; an empty
     * array registers nothing.
     */
    public static void recBroadcast(Context context, BroadcastReceiver receiver, String... args) {
        if (receiver == null || context == null || args == null || args.length == 0) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        for (String action : args) {
            intentFilter.addAction(action);
        }

        try {
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册 屏幕唤醒广播接收器
     *
     * @param context
     * @param receiver
     */
    public static void registerScreenActionReceiver(Context context, BroadcastReceiver receiver) {
        if(context == null || receiver == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        // Only screen-on events are delivered to this receiver.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        try {
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解注册广播接收器
     *
     * @param receiver
     * @param context
     */
    public static void unregisterBroadcast(BroadcastReceiver receiver, Context context) {
        // Exceptions are swallowed, such as the IllegalArgumentException Android throws for a
        // receiver that was never registered; a null context also fails silently here.
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * There are no null checks, so a null context throws; status is stored as an int extra.
     */
    public static void sendBroadcast(Context context,String action, String crc,int status,String jsonStr,String cmd){
        Intent intent = new Intent(action);
        intent.putExtra(KEY_CRC, crc);
        intent.putExtra(KEY_STATUS, status);
        intent.putExtra(KEY_JSON, jsonStr);
        intent.putExtra(KEY_CMD, cmd);
        context.sendBroadcast(intent);
    }

    public static void sendBroadcast(Context context,Intent intent){
        context.sendBroadcast(intent);
    }

    /**
     * Does the same as unregisterBroadcast, but checks for nulls first and takes the context as
     * its first argument.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver broadcastReceiver) {
        if (context == null || broadcastReceiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }
}
