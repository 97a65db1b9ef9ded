/*
 * Int codes, 0 and 1, telling how a login was entered.
 */
package com.zenlavex.homemate.data;

/**
 * 登陆类型
 */
public class LoginType {
    /**
     * 从登录界面进入
     */
    public static final int LOGINVIEW_LOGIN = 0;

    public static final int ADMIN_LOGIN = 1;
}
