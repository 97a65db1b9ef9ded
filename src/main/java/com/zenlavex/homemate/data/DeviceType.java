/*
 * Int type codes that identify each kind of device, sensor, panel and scene in the device data.
 * Codes run from 0 to 58 with no repeats, leaving 40, 41, 53 and 57 unassigned. They are declared
 * in no numeric order, so a new code must be checked against the whole list. They are a different
 * numbering from DeviceOrderWeight, which gives the same kinds their own values.
 */
package com.zenlavex.homemate.data;

/**
 * 设备类型
 */
public class DeviceType {
    /**
     * AC_PANEL (36) is a separate code from AC (5).
     */
    public static final int AC_PANEL = 36;//空调面板
    public static final int CO_SENSOR = 55; // 一氧化碳传感器
    public static final int WATER_SENSOR = 54; // 水浸传感器
    public static final int SOS_SENSOR = 56; // SOS传感器
    public static final int COCO = 43; //可乐机
    public static final int CLOTHE_SHORSE = 52;//衣架
    public static final int FAN = 58;//风扇
    public static final int STB = 32; // 机顶盒
    public static final int SELF_DEFINE_IR = 33; // 自定义红外
    public static final int KEPLER = 31;
    public static final int S20 = 29;
    public static final int PANALARM = 28;
    public static final int MINIHUB = 45;//小Hub
    public static final int VICENTER = 44;
    public static final int SPEAKER_BOX = 7; // 音响
    public static final int LAMP = 1; // 灯
    /**
     * DIMMER is 0, which is also the default value of an unassigned Java int field, so such a
     * field compares equal to DIMMER.
     */
    public static final int DIMMER = 0; // 调光灯
    public static final int COLOR_TEMPERATURE_LAMP = 38; // 色温
    public static final int RGB = 19; // RGB灯
    public static final int CURTAIN = 8; // 窗帘
    public static final int CURTAIN_PERCENT = 34; // 百分比窗帘
    public static final int ROLLER_SHADES_PERCENT = 35; // 百分比卷帘
    /**
     * WINDOW_SHADES (4) and CURTAIN (8) carry the same label but are distinct codes, so a check
     * for one does not match the other.
     */
    public static final int WINDOW_SHADES = 4; // 窗帘
    public static final int TV = 6; // 电视
    public static final int SCREEN = 3; // 幕布
    public static final int OUTLET = 2; // 插座
    public static final int SCENE_MODE = 13; // 情景模式
    public static final int WIRELESS = 12; // 无线设备
    public static final int IR_REPEATER = 11; // 红外转发器
    public static final int CONTACT_RELAY = 9; // 干簧继电器
    public static final int PUSH_WINDOW = 37;//推窗器
    public static final int SWITCH_RELAY = 10;//一路时控开关
    public static final int REMOTE = 16;//遥控器
    public static final int REPEATER = 17; // 无线转发器
    public static final int SCENE_KEYPAD = 15;//4键情景面板
    public static final int CAMERA = 14; // 摄像机
    public static final int VIDEO_INTERCOM = 20; // 可视对讲
    public static final int LOCK = 21;//门锁
    public static final int AC = 5; // 空调

    public static final int LUMINANCE_SENSOR = 18; // 光照度传感器
    public static final int TEMPERATURE_SENSOR = 22; // 温度传感器
    public static final int HUMIDITY_SENSOR = 23; // 湿度传感器
    public static final int AIR_PURITY_SENSOR = 24; // 空气质量传感器
    public static final int FLAMMABLE_GAS = 25; // 可燃气体传感器
    public static final int INFRARED_SENSOR = 26; // 红外传感器
    public static final int SMOKE_SENSOR = 27; // 烟雾传感器
    public static final int ROLLING_GATE = 39;//卷闸门
    public static final int MAGNETIC = 46;//门磁传感器
    public static final int MAGNETIC_WINDOW = 47;//门磁传感器(窗户)
    public static final int MAGNETIC_DRAWER = 48;//门磁传感器（抽屉）
    public static final int MAGNETIC_OTHER = 49;//门磁传感器（其他）
    public static final int ALLONE = 30;
    public static final int FIVE_KEY_SCENE_KEYPAD = 50;//5键
    public static final int SEVEN_KEY_SCENE_KEYPAD = 51;//7键
    public static final int ROLLER_SHUTTERS = 42;//卷帘
}
