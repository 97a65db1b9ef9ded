/*
 * Collects the string keys that a sender and a receiver share when passing values between screens
 * and components, so both sides name a value through one constant instead of retyping the literal.
 * Nothing here stores or reads a value; each constant is only a case-sensitive literal. A few
 * names map to the same literal, such as IS_START_LEARN and ALLONE_LEARN_RID, or SERIAL and
 * YS_DEVICE_SERIAL. A key holds one value, so two such values put into one container replace each
 * other.
 */
package com.zenlavex.homemate.data;

/**
 * Intent关键字类
 **/
public class IntentKey {
    /**
     * 下面的<p>Intent</p>参数传递的名称
     */
    public static final String UID = "uid";
    public static final String ACPANEL = "acpanel";
    /**
     * 是否退出帐号
     */
    public static final String EXIT_ACCOUNT = "exitAccount";
    /**
     * 删除绑定关系的的id
     */
    public static final String DELETE_BIND_ID = "deleteBindId";
    /**
     * 增加绑定关系的的id
     */
    public static final String ADD_BIND_ID = "addBindId";
    /**
     * 绑定的类型
     */
    public static final String BIND_TYPE = "bind_type";
    /**
     * 选择已经绑定的设备
     */
    public static final String SELECTED_BINDS = "selectBinds";
    /**
     * 选择已经存在的Action
     */
    public static final String SELECTED_ACTIONS = "selectActions";
    /**
     * 选择已经绑定的设备ID
     */
    public static final String SELECTED_BIND_IDS = "selectBindDeviceIds";
    /**
     * 已经绑定的数量
     */
    public static final String BIND_SIZE = "bind_size";
    /**
     * 场景ID
     */
    public static final String SCENE_ID = "sceneId";
    /**
     * 滚轮第一列选中索引
     */
    public static final String WHEELVIEW_SELECTED_FIRST = "first_selected_index";
    /**
     * 滚轮第二列选中索引
     */
    public static final String WHEELVIEW_SELECTED_SECOND = "second_selected_index";
    public static final String COMMON_DEVICE = "common_device";

    // Action.java
    /**
     * Action参数名称
     */
    public static final String ACTION = "action";

    /**
     * Action的List对象参数名称
     */
    public static final String ACTIONS = "actions";

    // Device.java
    /**
     * 设备信息
     */
    public static final String DEVICE = "device";
    /**
     * 设备列表
     */
    public static final String DEVICES = "devices";

    /**
     * 安全设备
     */
    public static final String SECURITY_DEVICE = "securityDevice";

    // Scene.java
    /**
     * 场景信息
     */
    public static final String SCENE = "scene";

    // Room.java
    /**
     * 房间信息
     */
    public static final String ROOM = "room";
    // Floor.java
    /**
     * 楼层信息
     */
    public static final String FLOOR = "floor";

    // User.java
    /**
     * 用户帐号信息
     */
    public static final String USERNAME = "userName";

    /**
     * 显示的用户帐号
     */
    public static final String USERNAME_SHOW = "showUserName";

    /**
     * 用户帐号密码MD5
     */
    public static final String PASSWORD_MD5 = "md5Password";

    /**
     * The literal is deviceType, not a spelling of the constant name; DEVICE_TYPE_NAME uses the
     * separate key deviceTypeName, so both can be passed together.
     */
    public static final String DEVICE_ADD_TYPE = "deviceType";

    /**
     * Login365 starts with a capital letter, while EVENT_LOGIN_RESULT and LOGIN_CANCEL use
     * login365Result and cancelLogin365; keys are case-sensitive, so each must be spelled exactly.
     */
    public static final String LOGIN_HOMEMATE = "Login365";

    /**
     * 网络变化
     */
    public static final String NET_CHANGE = "netChange";

    /**
     * login账户Intent
     */
    public static final String LOGIN_CONFIG = "loginConfig";

    public static final String HB = "hb";

    /**
     * 重新登录
     */
    public static final String RECONNECT = "reconnect";

    /**
     * 无操作
     */
    public static final String NO_PROCESS = "noProcess";

    /**
     * LOGIN (login) and TO_MAIN (toMain) are different keys from LOGIN_INTENT (loginIntent) and
     * GOTOMAIN (goToMain), so a value put under one is not found under the other.
     */
    public static final String LOGIN = "login";
    public static final String LOAD_DATA_TYPE = "loadDataType";
    public static final String START_APP = "startApp";
    public static final String TO_MAIN = "toMain";
    /**
     * The literal is checkDevice, not checkedDevice.
     */
    public static final String CHECKED_DEVICE = "checkDevice";

    /**
     * 是否根据场景更新设备的状态
     */
    public static final String UPDATEINFOS = "updateInfos";

    public static final String SECURITY = "security";
    public static final String START_CAMERA = "startCamera";

    /**
     * Plural key cocoUids, like GATEWAY_UIDS below; both differ from UID (uid), so one id and a
     * list of ids can sit in the same container.
     */
    public static final String COCO_UIDS = "cocoUids";

    /**
     * 网关key
     */
    public static final String GATEWAY_UIDS = "gatewayUids";

    /**
     * 打开到添加网关界面
     */
    public static final String FROM_ADD_GATEWAY = "fromAddGateway";


    /**
     * 同步的表名
     */
    public static final String LOAD_TABLE = "tableName";
    /**
     * Plural partner of LOAD_TABLE: tableNames versus tableName, so one table name and a list of
     * them can be passed without clashing.
     */
    public static final String LOAD_TABLES = "tableNames";


    /**
     * 晾衣架倒计时
     */
    public static final String CLOTHE_SHORSE_COUNTDOWN = "clotheShorseCountdown";

    /**
     * 登录结果
     */
    public static final String LOGIN_RESULT = "loginResult";
    /**
     * errorCode is its own key, so it can accompany LOGIN_RESULT (loginResult),
     * SERVER_LOGIN_RESULT (serverLoginResult) or LOGIN_SERVER_RESULT below (loginServerResult),
     * which are three separate keys.
     */
    public static final String ERROR_CODE = "errorCode";
    /**
     * 得到服务器的登录结果
     */
    public static final String SERVER_LOGIN_RESULT = "serverLoginResult";

    /**
     * Unlike most keys here, these two literals repeat their constant names in upper case with
     * underscores.
     */
    public static final String VICENTER_ADD_ACTION_TYPE = "VICENTER_ADD_ACTION_TYPE";
    public static final String VICENTER_ADD_ACTION_POSITION = "VICENTER_ADD_ACTION_POSITION";
    public static final String DELAY_TIME = "delayTime";
    //验证通过的json数据
    public static final String AUTH_UNLOCK_DATA = "authUnlockData";
    //门锁User数据
    public static final String DOOR_USER_DATA = "doorUserData";
    /**
     * doorUserId differs from DOOR_USER_DATA (doorUserData), so a door user record and its id can
     * be passed together.
     */
    public static final String DOOR_USER_DATA_ID = "doorUserId";
    //跳转到主界面
    public static final String GOTOMAIN = "goToMain";
    //广播上报结果
    public static final String LOGIN_SERVER_RESULT = "loginServerResult";
    public static final String IS_HOME_CLICK = "is_home_click";
    public static final String IS_CHANGE_REMOTE = "is_change_remote";
    public static final String IS_ACTION = "is_action";
    /**
     * A full package-qualified string rather than a short key; like the two TV_ values below, a
     * receiver must match the whole string exactly.
     */
    public static final String HOMEMATE_ALARM = "com.zenlavex.homemate.HOMEMATE_REPEATE_ALARM";
    public static final String DEVICE_TYPE_NAME = "deviceTypeName";
    //登录意图
    public static final String LOGIN_INTENT = "loginIntent";
    //取消登录
    public static final String LOGIN_CANCEL = "cancelLogin365";
    public static final String ARM_TYPE = "arm_type";
    public static final String LIMIT_SET = "limit_set";
    public static final String SPLIST_SP_KEY = "splist_sp_key";
    //登录结果事件
    public static final String EVENT_LOGIN_RESULT = "login365Result";
    //加载重要数据结果事件
    public static final String EVENT_LOAD_IMPORTANT_DATA_RESULT = "loadImportantData";
    //首次编辑
    public static final String FIRST_EDIT_DEVICE = "first_edit_device";
    /**
     * 是否开始学习
     */
    public static final String IS_START_LEARN = "is_start_learn";
    /**
     * Holds the same literal as IS_START_LEARN, so a value put under either constant is read back
     * through the other, and putting both into one container keeps only the later value.
     */
    public static final String ALLONE_LEARN_RID = "is_start_learn";
    /**
     * IR基础数据对应的Key
     */
    public static final String ALL_ONE_DATA = "all_one_data";
    /**
     * 保存在本地的IR数据Key
     */
    public static final String ALL_ONE_SAVE_DATA = "all_one_save_data";
    /**
     * IR按键数据对应的Key
     */
    public static final String ALL_ONE_IR_KEY = "all_one_ir_key";
    /**
     * 遥控器ID列表
     */
    public static final String ALL_ONE_REMOTE_IDS = "all_one_remote_ids";
    /**
     * 底部tab图标类型
     */
    public static final String BOTTOME_TAB_TYPE = "bottomTabType";

    public static final String ACTIVITY_CODE = "activityCode";

    /**
     * allone设备的按钮数据
     */
    public static final String REMOTE_KEY_ACTION = "keyAction";
    /**
     * allone设备的按钮名称
     */
    public static final String REMOTE_KEY_NAME = "keyName";
    /**
     * allone设备的按钮id
     */
    public static final String REMOTE_KEY_NO = "keyNo";
    //联动条件执行出发点
    public static final String LINKAGE_CONDITION_ACTION = "linkageConditionAction";
    //常用模式
    public static final String FREQUENTLY_MODE = "frequentlyMode";

    /**
     * LOAD, LOADED and LOAD_EVENT use upper-case literals (LOAD_DATA, LOADED_DATA, LOAD_EVENT) and
     * do not clash with LOAD_DATA_TYPE, whose literal is loadDataType.
     */
    public static final String FINISH = "finish";
    public static final String LOAD = "LOAD_DATA";
    public static final String LOADED = "LOADED_DATA";
    public static final String LOAD_EVENT = "LOAD_EVENT";
    public static final String SEARCH_DEVICE = "searchDevice";
    /**
     * Same literal as YS_DEVICE_SERIAL below, so both name one entry.
     */
    public static final String SERIAL = "serial";
    public static final String TV_LOGIN_FINISH_ACTION = "com.zenlavex.vihometv.login_finish_action";
    public static final String TV_SERVICE_INIT_FINISH_ACTION = "com.zenlavex.vihometv.service_init_finish_action";

    //萤石设备
    public static final String YS_DEVICE_CODE = "code";
    /**
     * These keys use generic literals such as model, password and ssid, so any other value stored
     * under the same word in one container replaces them; YS_DEVICE_SERIAL equals SERIAL.
     */
    public static final String YS_DEVICE_MODEL = "model";
    public static final String YS_DEVICE_SERIAL = "serial";
    public static final String YS_WIFI_PASSOWRD = "password";
    public static final String YS_WIFI_SSID = "ssid";
}
