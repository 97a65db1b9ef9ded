package com.zenlavex.homemate.data;

/**
 * Description:需要请求服务器的数据的类型
 */
public class RequestType {

    /**
     * 需要请求
     */
    public static final int NORMAL = 0x00;

    /**
     * 只请求不入库
     */
    public static final int ONLY_REQUEST = 0x01;

    /**
     * 只请求一次
     */
    public static final int REQUEST_ONCE = 0x02;
}
