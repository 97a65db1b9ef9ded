package com.zenlavex.homemate.data;

/**
 * 同步数据类型。
 */
public class LoadDataType {

    /**
     * 数据不存在。
     */
    public static final int LOAD_DATA_NOT_EXIST = 0;

    /**
     * 同步全部数据。
     */
    public static final int LOAD_ALL = 1;

    /**
     * 同步设备的全部数据。
     */
    public static final int LOAD_DEVICE_ALL_DATA = 2;

    /**
     * 同步网关的重要数据。
     */
    public static final int LOAD_GATEWAY_IMPORTANT_DATA = 3;

    /**
     * 同步所有网关的重要数据{@link #LOAD_GATEWAY_IMPORTANT_DATA}。
     */
    public static final int LOAD_ALL_IMPORTANT_DATA = 4;

    /**
     * 整表同步。
     */
    public static final int LOAD_TABLE_DATA = 5;

}
