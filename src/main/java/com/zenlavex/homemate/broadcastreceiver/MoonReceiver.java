/*
 * Reacts to the repeating alarm broadcast with action HOMEMATE_REPEATE_ALARM by starting
 * MoonService every time, and also starts ViCenterService when its static running flag is false.
 * Other actions and a null intent are ignored.
 */
package com.zenlavex.homemate.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.service.MoonService;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.LogUtil;

/**
 * MoonService的循环闹钟：ViCenterService已停止时重新启动服务
 */
public class MoonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "HOMEMATE_REPEATE_ALARM".equals(intent.getAction())) {
            LogUtil.d("MoonReceiver", "onReceive()-running:" + ViCenterService.running);
            // Starting a service that is already running does not create a second instance;
            // Android just delivers another onStartCommand to it.
            context.startService(new Intent(context, MoonService.class));
            if (!ViCenterService.running) {
                context.startService(new Intent(context, ViCenterService.class));
            }
        }
    }
}
