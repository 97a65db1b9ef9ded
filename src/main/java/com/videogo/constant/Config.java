/*
 * Holds app-wide switches and the SDK version label. The final flags are compile-time constants,
 * so code guarded by them is fixed per build; the non-final ones can be changed at run time.
 */
package com.videogo.constant;

public class Config {
    /**是否使用谷歌推送 true=使用 false=不使用*/
    public final static boolean USE_GCM = false;
    /**是否启动debug模式，即打印日志文件*/
    public static boolean LOGGING = false;
    public final static boolean SUPPORT_ALI = false;
    /**是否显示webview的后退按钮 true=显示，false=不显示*/
    public static boolean SHOW_WEBVIEW_BACK_BUTTON = true;
    public static boolean SHOW_CUSTOM_LOGO = false;
    /**是否支持桩模式 true=支持 false=不支持*/
    public static boolean ENABLE_STUB = false;
    public static boolean ENABLE_P2P = false;
    /**是否支持统计 true=支持 false=不支持*/
    public final static boolean STAT_SWITCH = false;
    public static final String VERSION = "v4.7.1.20171109";
    public static boolean bFakeHardwareCode = false;
}
