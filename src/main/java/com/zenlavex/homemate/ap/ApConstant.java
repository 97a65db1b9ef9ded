package com.zenlavex.homemate.ap;

/**
 * 设备配网热点的常量
 */
public class ApConstant {
    /**
     * 设备默认热点名称包含的字符
     */
    public static final String AP_OTHER_DEFAULT_SSID = "HomeMate_AP";
    /**
     * 设备热点上配网服务的端口
     */
    public static int AP_PORT = 10001;
    /**
     * 设备热点地址的系统属性；未设置时取热点分配的网关地址。测试时设为 127.0.0.1
     */
    public static final String AP_HOST_PROPERTY = "homemate.host";
    /**
     * 配网服务端口的系统属性；未设置时用 AP_PORT
     */
    public static final String AP_PORT_PROPERTY = "homemate.ap.port";
    /**
     * 一次请求等待应答的毫秒数
     */
    public static int AP_TIMEOUT = 10000;
}
