package com.zenlavex.homemate.data;

/**
 * Description:用户类型
 */
public class UserType {

    /**
     * 0 超级管理员
     */
    public static final int SUPERUSER = 0;

    /**
     * 1普通管理员
     */
    public static final int ADMINISTRATOR = 1;

    /**
     * 2普通用户
     */
    public static final int COMMONUSER = 2;

}
