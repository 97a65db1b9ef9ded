package com.zenlavex.homemate.data;

/**
 * sdk 的运行参数，由 UserApi.init 设置
 */
public class Constant {
    /**
     * 应用来源
     */
    public static String SOURCE = "ViHome";
    /**
     * 1表示作为sdk使用
     */
    public static int SDK = 0;
    /**
     * 客户端类型：手机
     */
    public static final int CLIENT_TYPE = 1;
}
