/*
 * Lengthens a timeout according to NetUtil.judgeNet's network code: codes 2 and 5 add half, code 4
 * doubles it, and any other code or a null context returns it unchanged.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.util.NetUtil;

public class TimeoutAdjuster {

    /**
     * 根据网络类型调整超时时间
     */
    public static int adjustTimeout(Context context, int timeout) {
        int adjustedTimeout = timeout;
        if (context != null) {
            int netType = NetUtil.judgeNet(context);
            if (netType == 2) {
                // 将超时时间增加50%
                adjustedTimeout = timeout + timeout / 2;
            } else if (netType == 4) {
                // 将超时时间增加一倍
                adjustedTimeout = 2 * timeout;
            } else if (netType == 5) {
                // 将超时时间增加50%
                adjustedTimeout = timeout + timeout / 2;
            }
        }
        return adjustedTimeout;
    }
}
