/*
 * Picks a command delay in milliseconds from the network type that NetUtil.judgeNetConnect
 * reports: 2000 for 1, 3000 for 2 and 0 otherwise. netType is static and is overwritten on every
 * call.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

/**
 * 指令发送延迟时间
 */
public class DelayTimeUtil {
    private static final String TAG = DelayTimeUtil.class.getSimpleName();
    private static final int NET_ERROR_CONTROL_DELAYTIME = 0;
    private static final int WIFI_CONTROL_DELAYTIME = 2000;
    private static final int GPRS_CONTROL_DELAYTIME = 3000;
    private static int netType = -1;

    public static int getDelayTime(Context context) {
        int delayTime = 0;
        netType = NetUtil.judgeNetConnect(context);
        // 1: wifi, 2: gprs
        if (netType == 1) {
            delayTime = WIFI_CONTROL_DELAYTIME;
        } else if (netType == 2) {
            delayTime = GPRS_CONTROL_DELAYTIME;
        }
        return delayTime;
    }
}
