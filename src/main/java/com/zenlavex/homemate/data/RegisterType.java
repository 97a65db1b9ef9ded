package com.zenlavex.homemate.data;

/**
 * 注册途径。
 */
public class RegisterType {

    /**
     * 普通用户。
     */
    public static final int REGISTER_USER = 0;

    /**
     * 微信用户。
     */
    public static final int WEIXIN_USER = 1;

    /**
     * QQ用户。
     */
    public static final int QQ_USER = 2;

    /**
     * 新浪用户。
     */
    public static final int SINA_USER = 3;

    /**
     * 百度用户。
     */
    public static final int BAIDU_USER = 4;

    /**
     * FaceBook用户。
     */
    public static final int FACEBOOK_USER = 5;

    /**
     * Twitter用户。
     */
    public static final int TWITTER_USER = 6;

    /**
     * Whatapps用户。
     */
    public static final int WHATSAPP_USER = 7;
}
