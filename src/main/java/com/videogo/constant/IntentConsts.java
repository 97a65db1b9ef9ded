/*
 * Defines string keys for passing extras between screens. All keys but one are the package name, a
 * dot and the extra's name, which keeps them from clashing with keys of other apps. Sender and
 * receiver must use the same constant.
 */
package com.videogo.constant;

public class IntentConsts {
	/**
	 * Prefix for the keys below; for example EXTRA_URL becomes com.videogo.EXTRA_URL.
	 */
	private static final String PACKAGE_NAME = "com.videogo";

	public static final String EXTRA_URL = PACKAGE_NAME + ".EXTRA_URL";
	public static final String EXTRA_RTSP_URL = PACKAGE_NAME + ".EXTRA_RTSP_URL";
	
	/* webview扩展字段 */
	public static final String EXTRA_WEBVIEW_PARAM = "Param";
	public static final String EXTRA_WEBVIEW_ACTION = PACKAGE_NAME+".EXTRA_WEBVIEW_ACTION";
	public static final String EXTRA_NAME = PACKAGE_NAME + ".EXTRA_NAME";
		
	public static final String EXTRA_DEVICE_ID = PACKAGE_NAME + ".EXTRA_DEVICE_ID";
	public static final String EXTRA_CAMERA_ID = PACKAGE_NAME + ".EXTRA_CAMERA_ID";
	public static final String EXTRA_CAMERA_NO = PACKAGE_NAME + ".EXTRA_CAMERA_NO";
    public static final String EXTRA_CHANNEL_NO = PACKAGE_NAME + ".EXTRA_CHANNEL_NO";

	public static final String EXTRA_DEVICE_TYPE = PACKAGE_NAME + ".EXTRA_DEVICE_TYPE";
	public static final String EXTRA_DEVICE_CODE = PACKAGE_NAME + ".EXTRA_DEVICE_CODE";

    /* 添加wifi设备所填写 */
	public static final String EXTRA_WIFI_SSID = PACKAGE_NAME + ".EXTRA_WIFI_SSID";
	public static final String EXTRA_WIFI_PASSWORD = PACKAGE_NAME + ".EXTRA_WIFI_PASSWORD";

	public static final String EXTRA_ACTIVITY_NAME = PACKAGE_NAME + ".EXTRA_ACTIVITY_NAME";
	public static final String EXTRA_PUSH = PACKAGE_NAME + ".EXTRA_PUSH";
	public static final String EXTRA_LOGIN_OAUTH = PACKAGE_NAME + ".EXTRA_LOGIN_OAUTH";

    /* 报警信息 */
    public static final String EXTRA_DEVICE_INFO = PACKAGE_NAME + ".EXTRA_DEVICE_INFO";
    public static final String EXTRA_DETECTOR_INFO = PACKAGE_NAME + ".EXTRA_DETECTOR_INFO";
    public static final String EXTRA_CAMERA_INFO = PACKAGE_NAME + ".EXTRA_CAMERA_INFO";
    public static final String EXTRA_CAMERA_INFO_LIST = PACKAGE_NAME + ".EXTRA_CAMERA_INFO_LIST";
    public static final String EXTRA_ALARM_INFO = PACKAGE_NAME + ".EXTRA_ALARM_INFO";
    public static final String EXTRA_ALARM_TIME = PACKAGE_NAME + ".EXTRA_ALARM_TIME";
    public static final String EXTRA_ALARM_PRE_TIME = PACKAGE_NAME + ".EXTRA_ALARM_PRE_TIME";
    public static final String EXTRA_ALARM_DELAY_TIME = PACKAGE_NAME + ".EXTRA_ALARM_DELAY_TIME";

    /* 账户安全原密码 */
	public static final String EXTRA_OLD_SAFE_PWD = PACKAGE_NAME + ".EXTRA_OLD_SAFE_PWD";
}
