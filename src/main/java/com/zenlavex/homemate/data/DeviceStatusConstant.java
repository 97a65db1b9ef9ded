/*
 * Int status values sent to or reported by devices, covering power, alarm and arming states,
 * curtain positions and battery level.
 */
package com.zenlavex.homemate.data;

public class DeviceStatusConstant {

    /**
     * OFF is 1 and ON is 0, and the values overlap: ALARM and DISARM are also 1, and ARM and
     * NOT_ALARM are also 0, so a value means something only once its property is known.
     */
    public static final int OFF = 1;
    public static final int ON = 0;
    /**
     * 切换
     **/
    public static final int TOGGLE = 2;
    /**
     * 报警
     **/
    public static final int ALARM = 1;
    /**
     * 布防
     **/
    public static final int ARM = 0;
    /**
     * 撤防
     **/
    public static final int DISARM = 1;


    /*** 窗帘 ***/
    /**
     * 窗帘初始化
     **/
    public static final int CURTAIN_INIT = 0xFF;
    /**
     * 窗帘打开
     **/
    public static final int CURTAIN_ON = 0x64;
    /**
     * 窗帘停止
     **/
    public static final int CURTAIN_STOP = 0x32;
    /**
     * 窗帘关闭
     **/
    public static final int CURTAIN_OFF = 0x0;

    /**开*/
    public static final int CURTAIN_STATUS_ON = 98;
    /**关*/
    public static final int CURTAIN_STATUS_OFF = 2;

    /**
     * 低电量
     */
    public static final int LOW_BATTERY = 0;
    /**
     * 正常电量
     */
    public static final int NORMAL_BATTERY = 1;
    /**
     * 未报警
     */
    public static final int NOT_ALARM = 0;
}
