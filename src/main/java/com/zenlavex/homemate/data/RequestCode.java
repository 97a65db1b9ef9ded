package com.zenlavex.homemate.data;

/**
 * startActivity 的请求代码
 */
public class RequestCode {


    /**
     * 场景Action
     */
    public static final int SELECT_ACTION = 0x02;

    /**
     * 选择设备请求值
     */
    public static final int SELECT_DEVICE = 0x03;

    /**
     * 选择关联场景
     */
    public static final int SELECT_SCENE = 0x05;
}
