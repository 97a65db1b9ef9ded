/*
 * Tells from a command number whether a request may be sent again after the connection is rebuilt.
 */
package com.zenlavex.homemate.util;

/**
 * 重连后哪些命令可以重新发送
 */
public class ReconnectTool {

    /**
     * 请求key(0)、登录(2)、退出登录(32)本身属于重连过程，不在重连后重发
     */
    public static boolean canReconnect(int cmd) {
        return cmd != 0 && cmd != 2 && cmd != 32;
    }

    /**
     * 请求key的命令失败后不再通过请求key重试
     */
    public static boolean canReconnectRequestKey(int cmd) {
        return cmd != 0;
    }
}
