/*
 * Fixed int weights for the kinds of device a command can target, one per kind. The values cover 1
 * to 34 and each number is used exactly once. CURTAIN takes 20 even though it is declared between
 * LAMP and DIMMER. These numbers are a separate scale from the DeviceType codes: LAMP is 1 in
 * both, but DIMMER is 2 here and 0 there, and CURTAIN is 20 here and 8 there, so a weight must not
 * be used where a type code is expected.
 */
package com.zenlavex.homemate.data;

/**
 * 命令权重
 * 
 */
public class DeviceOrderWeight {
	/**
	 * 灯
	 * */
	public static final int LAMP = 1;
	/**
	 * 窗帘
	 * */
	public static final int CURTAIN = 20;	
	/**
	 * 调光灯
	 * */
	public static final int DIMMER = 2;
	/**
	 * 色温灯
	 * */
	public static final int COLOR_TEMPERATURE_LAMP = 3;
	/**
	 * RGB灯
	 * */
	public static final int RGB = 4;
	
	/**
	 * 可乐
	 */
	public static final int COCO = 5;
	/**
	 * 插座
	 * */
	public static final int OUTLET = 6;
	
	/**
	 * 红外传感器
	 * */
	public static final int INFRARED_SENSOR = 7;
	
	/**
	 * 门磁传感器
	 * */
	public static final int MAGNETIC = 8;
	
	/**
	 * 门磁窗传感器
	 * */
	public static final int MAGNETIC_WINDOW = 9;
	
	/**
	 * 门磁抽屉传感器
	 * */
	public static final int MAGNETIC_DRAWER = 10;
	
	/**
	 * 门磁其他传感器
	 * */
	public static final int MAGNETIC_OTHER = 11;
	
	/**
	 * 空调
	 * */
	public static final int AC = 12;
	
	/**
	 * 电视
	 * */
	public static final int TV = 13;
	
	/**
	 * 机顶盒
	 * */
	public static final int STB = 14;
	
	/**
	 * 自定义红外
	 * */
	public static final int SELF_DEFINE_IR = 15;
	
	/**
	 * 红外转发器
	 * */
	public static final int IR_REPEATER = 16;
	
	/**
	 * 门锁
	 * */
	public static final int LOCK = 17;
	
	/**
	 * 摄像头
	 * */
	public static final int CAMERA = 18;	
	/**
	 * 电动幕布
	 * */
	public static final int SCREEN = 19;
	
	/**
	 * 推窗器 
	 */
	public static final int PUSH_WINDOW = 21;
	/**
	 * 卷闸门
	 */
	public static final int ROLLING_GATE = 22;
	/**
	 * 卷帘
	 */
	public static final int ROLLER_SHUTTERS = 23;
	

	/**
	 * 百分比窗帘 
	 */
	public static final int CURTAIN_PERCENT = 24;
	
	/**
	 * 百分比卷帘
	 */
	public static final int ROLLER_SHADES_PERCENT = 25;
	/**
	 * 继电器
	 */
	public static final int CONTACT_RELAY = 26;
	
	/**
	 * 时控开关
	 */
	public static final int SWITCH_RELAY = 27;
	/**
	 * 遥控器
	 */
	public static final int REMOTE = 28;
	/**
	 * 4按键情景面板
	 */
	public static final int SCENE_KEYPAD = 29;
	/**
	 * 5按键情景面板
	 */
	public static final int FIVE_KEY_SCENE_KEYPAD = 30;
	/**
	 * 7按键情景面板
	 */
	public static final int SEVEN_KEY_SCENE_KEYPAD = 31;
	
	/**
	 * Weight 32 for VICENTER, while DeviceType.VICENTER is 44, so the two constants are not
	 * interchangeable.
	 */
	public static final int VICENTER = 32;
	
	/**
	 * 迷你Hub
	 * */
	public static final int MINIHUB = 33;
	
	/**
	 * 水浸传感器
	 * */
	public static final int WATER_SENSOR = 34;
	

}
