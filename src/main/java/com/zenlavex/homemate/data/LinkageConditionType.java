package com.zenlavex.homemate.data;

/**
 * 联动条件类型。
 */
public class LinkageConditionType {

    /**
     * 设备状态条件
     */
    public static final int DEVICE_STATUS = 0;

    /**
     * 时间条件
     */
    public static final int TIME = 1;

    /**
     * 星期条件
     */
    public static final int WEEK = 2;
}
