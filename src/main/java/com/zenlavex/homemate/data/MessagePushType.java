package com.zenlavex.homemate.data;

/**
 * 消息推送状态表类型
 */
public class MessagePushType {

    /**
     * 所有定时
     */
    public static final int All_TIMER_TYPE = 0;

    /**
     * 单个定时
     */
    public static final int SINGLE_TIMER_TYPE = 1;

    /**
     * 所有传感器
     */
    public static final int ALL_SENSOR_TYPE = 2;

    /**
     * 单个传感器
     */
    public static final int SINGLE_SENSOR_TYPE = 3;

    /**
     * 门锁
     */
    public static final int DEVICE_SMART_LOCK = 4;

    /**
     * 门锁提醒
     */
    public static final int DEVICE_LOCK_REMIND = 5;

    /**
     * 上锁
     */
    public static final int DEVICE_LOCKED_REMIND = 6;

    /**
     * 开锁
     */
    public static final int DEVICE_LOCK_OPEN_REMIND = 7;

}
