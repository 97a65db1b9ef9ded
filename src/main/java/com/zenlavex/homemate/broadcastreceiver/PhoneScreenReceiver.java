/*
 * Passes the system screen-off broadcast on as a new local Intent with the same action through
 * BroadcastUtil, and ignores null intents and every other action.
 */
package com.zenlavex.homemate.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.util.BroadcastUtil;

/**
 * 接收系统的关屏广播，转成本地广播交给ViCenterService的接收器处理
 */
public class PhoneScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // A new Intent is sent, so extras from the system intent are not passed along.
            BroadcastUtil.sendBroadcast(context, new Intent(Intent.ACTION_SCREEN_OFF));
        }
    }
}
