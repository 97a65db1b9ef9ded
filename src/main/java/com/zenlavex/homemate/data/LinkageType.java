package com.zenlavex.homemate.data;

/**
 * 联动类型。
 */
public class LinkageType {

    /**
     * 普通联动
     */
    public static final int NORMAL = 0;

    /**
     * 安全报警联动
     */
    public static final int SECURITY = 1;
}
