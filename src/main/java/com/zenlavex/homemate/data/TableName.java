/*
 * Names the storage tables the app syncs and gives several ordered lists of them. LOAD_TABLES is
 * the full array; IMPORTANT_TABLES, SORT_TABLES and LOAD_SINGLE_TABLES are lists filled when the
 * class is initialized, in the order of their add calls. The string constants below let callers
 * name one table without retyping it. The three lists are non-final and mutable, so a change made
 * through one caller is seen by every other.
 */
package com.zenlavex.homemate.data;

import java.util.ArrayList;

public class TableName {
    /**
     * Every name in SORT_TABLES appears here, as do dStatus, mStatus and rStatus from
     * LOAD_SINGLE_TABLES, but message does not; the array reference is final while its elements
     * can still be reassigned.
     */
    public static final String[] LOAD_TABLES = {"account", "authority","deviceStatus", "deviceJoinIn",
            "device", "floor", "room", "scene", "sceneBind", "remoteBind", "standardIrDevice",
            "standardIr", "deviceIr","timing", "cameraInfo", "linkage", "linkageCondition", "linkageOutput", "alarmMessage",
            "gateway", "userGatewayBind"
            ,"messagePush","clotheShorseStatus","clotheShorseCountdown","authorizedUnlock","frequentlyMode","countdown",
            "doorUser","doorLockRecord","dStatus","mStatus","rStatus","security","thirdAccount","kkDevice","kkIr"};

    //使用HashSet注意顺序性，此处使用ArrayList存储
    public static ArrayList<String> IMPORTANT_TABLES=new ArrayList<String>(){
        {
            // Same five names, in the same order, as the start of SORT_TABLES, so iterating either
            // list meets these tables first.
            add("gateway");
            add("device");
            add("deviceStatus");
            add("scene");
            add("linkage");
        }
    };

    /**
     * The double-brace form creates an anonymous ArrayList subclass whose instance initializer
     * runs the add calls once, when TableName is initialized; the order of those calls is the list
     * order.
     */
    public static ArrayList<String> SORT_TABLES=new ArrayList<String>(){
        {
            add("gateway");
            add("device");
            add("deviceStatus");
            add("scene");
            add("linkage");
            add("userGatewayBind");
            add("floor");
            add("room");
            add("alarmMessage");
            add("security");
            add("timing");
            add("sceneBind");
            add("linkageCondition");
            add("linkageOutput");
            add("authorizedUnlock");
            add("doorUser");
            add("doorLockRecord");
            add("clotheShorseStatus");
            add("clotheShorseCountdown");
            add("account");
        }
    };


    /**
     * Declared as a raw ArrayList, so get returns Object and callers must cast to String; it holds
     * message, which LOAD_TABLES lacks, plus rStatus, dStatus and mStatus, which LOAD_TABLES also
     * holds.
     */
    public static ArrayList LOAD_SINGLE_TABLES=new ArrayList(){
        {
            add("message");
            add("rStatus");
            add("dStatus");
            add("mStatus");
        }
    };

    /**
     * Each literal below matches the spelling used for the same table in the lists above wherever
     * that table appears there.
     */
    public static final String DEVICE_JOININ = "deviceJoinIn";

    public static final String REMOTE_BIND = "remoteBind";

    /**
     * bind, qrCode, peopleLocation, deviceDesc, message, deviceLanguage, greetings, user and
     * gatewayServer have constants here but are absent from LOAD_TABLES.
     */
    public static final String BIND = "bind";

    public static final String TIMING = "timing";

    public static final String STANDARD_IR = "standardIr";

    public static final String COUNTDOWN = "countdown";

    public static final String CAMERAINFO = "cameraInfo";

    public static final String SCENE_BIND = "sceneBind";

    public static final String ROOM = "room";

    public static final String QR_CODE = "qrCode";

    public static final String LINKAGE_CONDITION = "linkageCondition";

    public static final String PEOPLE_LOCATION = "peopleLocation";

    public static final String AUTHORITY = "authority";

    public static final String SCENE = "scene";

    public static final String DEVICE_STATUS = "deviceStatus";

    public static final String DEVICE = "device";

    public static final String LINKAGE_OUTPUT = "linkageOutput";

    public static final String STANDARD_IRDEVICE = "standardIrDevice";

    public static final String DEVICE_DESC = "deviceDesc";

    public static final String FLOOR = "floor";

    public static final String MESSAGE = "message";

    public static final String ACCOUNT = "account";

    public static final String DEVICE_LANGUAGE = "deviceLanguage";

    public static final String SECURITY = "security";

    public static final String ALARM_MESSAGE = "alarmMessage";

    public static final String LINKAGE = "linkage";

    public static final String GATEWAY = "gateway";

    public static final String GREETINGS = "greetings";

    public static final String DEVICE_IR = "deviceIr";

    public static final String USER_GATEWAYBIND = "userGatewayBind";
    public static final String USER = "user";
    public static final String GATEWAYSERVER = "gatewayServer";
    public static final String MESSAGE_PUSH = "messagePush";

    public static final String CLOTHE_SHORSE_STATUS = "clotheShorseStatus";
    public static final String CLOTHE_SHORSE_COUNTDOWN = "clotheShorseCountdown";
    public static final String AUTHORIZED_UNLOCK = "authorizedUnlock";

    public static final String FREQUENTLY_MODE = "frequentlyMode";

    /**
     * These three status tables appear both in LOAD_TABLES and in LOAD_SINGLE_TABLES.
     */
    public static final String D_STATUS = "dStatus";
    public static final String M_STATUS = "mStatus";
    public static final String R_STATUS = "rStatus";
    public static final String DOOR_USER = "doorUser";
    public static final String DOOR_LOCK_RECORD = "doorLockRecord";
    public static final String THIRD_ACCOUNT ="thirdAccount";
    public static final String KK_DEVICE = "kkDevice";
    public static final String KK_IR="kkIr";

}
