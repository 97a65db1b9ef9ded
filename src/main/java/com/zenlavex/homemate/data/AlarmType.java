package com.zenlavex.homemate.data;

/**
 * 控制命令的布防类型：0 普通控制
 */
public class AlarmType {
    /**
     * 布防
     */
    public static final int CHECK_ALARM = 1;
    /**
     * 撤防
     */
    public static final int CANCEL_CHECK_ALARM = 2;
}
