/*
 * Collects shared constants: operation and registration codes, input length limits, preference
 * file names, refresh intervals, broadcast action names, a snapshot server address and byte-size
 * units. All are static fields read directly by other classes; the pool, thumbnail and CPU count
 * fields are not final and can be overwritten.
 */
package com.videogo.constant;

public class Constant {
    public static final int SIGNATURE_HASH_CODE = 350072125; // 签名hashcode

    public static final int ANDROID_TYPE = 13;
    public static final int REG_FAMILY = 0;
    public static final int REG_COMPANY = 1;
    public static final int USER_NAME_USABLE = 3;

    public static final int OPER_NONE = 0;
    public static final int OPER_ADD = 1;
    public static final int OPER_MOD = 2;
    public static final int OPER_DEL = 3;

    public static final int USER_NAME_MIN_LENGTH = 4;
    public static final int USER_NAME_MAX_LENGTH = 20;

    public static final int PSW_MIN_LENGTH = 6;
    public static final int PSW_MAX_LENGTH = 16;

    public static final int ACCOUNT_CONTACT = 10;
    public static final int ACCOUNT_PHONE = 11;
    public static final int ACCOUNT_FIXPHONE = 12;
    public static final int ACCOUNT_COMPANY_ADDR = 13;
    public static final int ACCOUNT_EMAIL = 17;
    public static final int ACCOUNT_NICKNAME = 21;

    public static final int MDF_FAMILY = 14;
    public static final int MDF_COMPANY = 15;

    public static final int ACCOUNT_CONTACT_MAX_LENGTH = 50;
    public static final int ACCOUNT_CONTACT_MIN_LENGTH = 2;
    public static final int ACCOUNT_COMPANY_ADDR_MAX_LENGTH = 200;
    public static final int PHONE_MIN_LENGTH = 11;
    public static final int PHONE_MAX_LENGTH = 20;

    public static final int MESSAGE_LIST = 1;

    public static final int MESSAGE_INNER_PUSH = 2;

    public static final int MESSAGE_OUTER_PUSH = 3;

    public static final int VERIFY_CODE_LENGTH = 4;
    public static final int SERIAL_NO_LENGTH = 9;

    public static final String RESP_URL_PREFIX = "shipin7://";

    /**
     * Starts with RESP_URL_PREFIX and ends with an empty p query parameter, so a value has to be
     * appended after it.
     */
    public static final String RESP_URL_WXPAY = "shipin7://wxpay?p=";

    public static final int SMS_VERIFY_LOGIN = 1;

    public static final int SMS_VERIFY_HARDWARE = 2;

    public static final String TAOBAO_SECURITY_CIPER_KEY = "YOUR_TAOBAO_SECURITY_CIPHER_KEY";

    /**
     * 4 KB, that is 4096 bytes.
     */
    public static final int IO_BUFFER_SIZE = 4 * 1024;

    public static final int FIRST_USED = 1;

    public static final int FIRST_USED_MYCAMERA = 2;

    public static final int FIRST_USED_SCAN = 4;

    /**
     * The value equals FIRST_USED | FIRST_USED_MYCAMERA | FIRST_USED_SCAN, since 1 | 2 | 4 = 7.
     */
    public static final int FIRST_USED_TAB_MESSAGE = 7;

    /**
     * 0.5625 is 9/16, the height-to-width ratio of a 16:9 picture.
     */
    public static final float LIVE_VIEW_RATIO = 0.5625f;

    public static final float MAX_SCALE = 4.0f;
    /**
     * 下次刷新的时间间隔
     */
    public static final int REFRESH_TIME_INTERVAL = 5 * 60 * 1000; // 单位：毫秒

    public static final String VIDEOGO_PREFERENCE_NAME = "videoGo";
    public static final String DEV_INFO_PREFERENCE_NAME = "devinfo";
    public static final String DEV_INFO_SAFEMODE_NAME = "devinfosafemode";
    public static final String DEV_VERFYCODE_PREFERENCE_NAME = "verfycode";
    /**
     * 15 minutes, that is 900000 ms.
     */
    public static final long NOTICE_RELOAD_INTERVAL = 15 * 60 * 1000;
    // 刷新间隔 5分钟
    public static final long RELOAD_INTERVAL = 5 * 60 * 1000;
    /**
     * 86400000 ms; the product is computed in int arithmetic, where it fits, and then widened to
     * long.
     */
    public static final long MILLISSECOND_ONE_DAY = 1000 * 60 * 60 * 24;

    public static int POOL_SIZE = 3;
    public static int THUMBNAILS_SIZE = 4;
    /**
     * Read once when the class is initialized; since it is not final, callers may overwrite it.
     */
    public static int CPU_NUMS = Runtime.getRuntime().availableProcessors();

    /**
     * Action strings must match the receivers' filters character for character, including the
     * com.vedeogo prefix used by most of them.
     */
    public static final String ALARM_MESSAGE_DISPLAY_ACTION = "com.vedeogo.action.ALARM_MESSAGE_DISPLAY_ACTION";

    public static final String ALARM_MESSAGE_DISPLAY_PASSWORD_UPDATE = "com.vedeogo.action.ALARM_MESSAGE_DISPLAY_PASSWORD_UPDATE";

    public static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";

    public static final String ADD_DEVICE_SUCCESS_ACTION = "com.videogo.action.ADD_DEVICE_SUCCESS_ACTION";

    /**
     * Repeats SNAP_ADDR and SNAP_PORT as literals, so changing one of the three means changing the
     * others to match.
     */
    public static final String SNAP_URL_AND_PORT = "http://snap.vendor.example:99";
    public static final String SNAP_ADDR = "snap.vendor.example";
    public static final int SNAP_PORT = 99;

    public static final String USER_AVATOR_DOWN_ACTION = "com.vedeogo.action.USER_AVATOR_DOWN_ACTION";
    // 版本更新广播
    public static final String BROADCAST_VERSION_UPDATE = "com.vedeogo.action.VERSION_UPDATE_BROADCAST_ACTION";

    public static final String LEAVE_MESSAGE_DELETE_ACTION = "com.vedeogo.action.LEAVE_MESSAGE_DELETE_ACTION";
    public static final String LEAVE_MESSAGE_DISPLAY_ACTION = "com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION";
    public static final String LEAVE_MESSAGE_READ_ACTION = "com.vedeogo.action.LEAVE_MESSAGE_READ_ACTION";
    public static final String MESSAGE_UNREAD_COUNT_CHANGE_ACTION = "com.vedeogo.action.MESSAGE_UNREAD_COUNT_CHANGE_ACTION";
    public static final String NOTIFIER_ALARM_LIST_CHANGE_ACTION = "com.vedeogo.action.NOTIFIER_ALARM_LIST_CHANGE_ACTION";

    // 更新左侧边栏 topmenu上的小红点
    public static final String UPDATE_DOT_BROADCAST = "com.vedeogo.action.UPDATE_DOT_BROADCAST_ACTION";

    // 网络变化
    public static final String BROADCAST_NETWORK_CHANGE_ACTION = "com.vedeogo.action.BROADCAST_NETWORK_CHANGE_ACTION";

    // 单位转换
    public static final long KB = 1024;
    public static final long MB = 1024 * 1024;
    /**
     * 1024 * 1024 * 1024 = 1073741824 is computed as an int; it fits below Integer.MAX_VALUE, but
     * a larger unit written the same way would overflow before widening to long.
     */
    public static final long GB = 1024 * 1024 * 1024;

    public static final String IS_UPDATE_TASK = "is_update_task";

    public static final String SEND_BROARDCAST_CAMERALIST = "com.vedeogo.action.SEND_BROARDCAST_CAMERALIST_ACTION";

    // 多窗口
    public static final String MULTI_CAMERA_LIST_UPDATE_ACTION = "com.vedeogo.action.MULTI_CAMERA_LIST_UPDATE_ACTION";
}
