/*
 * String command names for device control, one constant per action: power (on, off, toggle), alarm
 * and arming, curtain moves and calibration, colour and level changes, door locks, and
 * air-conditioner settings. Each value is a lowercase English phrase, and several contain spaces,
 * such as "ir control" or "move to hue". The class holds only static final constants with no state
 * or logic, so callers refer to DeviceOrder.X instead of repeating the literals.
 */
package com.zenlavex.homemate.data;

/**
 * No constructor is declared, so Java supplies a public no-argument one even though every member
 * is static. A command text received at runtime is a different String object from these literals,
 * so matching must use equals, not ==.
 */
public class DeviceOrder {
	/**
	 * The text commands "on" and "off" are separate from the int status codes in
	 * DeviceStatusConstant, where ON is 0 and OFF is 1.
	 */
	public static final String ON = "on";
	public static final String OFF = "off";
	/**
	 * 切换
	 * */
	public static final String TOGGLE = "toggle";
	/**
	 * 报警命令
	 * */
	public static final String ALARM = "alarm";
	/**
	 * 撤销报警命令
	 * */
	public static final String DISALARM = "disalarm";
	/**
	 * 窗帘停止转动
	 * */
	public static final String STOP = "stop";
	/**
	 * 窗帘开
	 * */
	public static final String OPEN = "open";
	/**
	 * 窗帘关
	 * */
	public static final String CLOSE = "close";
	/**
	 * 红外控制
	 * */
	public static final String IR_CONTROL = "ir control";
	/**
	 * 空调控制
	 * */
	public static final String AC_CTRL = "ac control";
	/**
	 * 色温
	 * */
	public static final String COLOR_TEMPERATURE = "color temperature";
	/**
	 * 静音模式
	 * */
	public static final String MUTE = "mute";
	/**
	 * 情景模式
	 * */
	public static final String SCENE_CONTROL = "scene control";
	/**
	 * RGB颜色群控
	 * */
	public static final String COLOR_CONTROL = "color control";
	/**
	 * 识别
	 * */
	public static final String IDENTIFY = "identify";
	
	
	/**
	 * 移动到指定色相
	 */
	public static final String MOVE_TO_HUE = "move to hue";
	/**
	 * 移动到指定饱和度
	 */
	public static final String MOVE_TO_SATURATION = "move to saturation";
	/**
	 * 移动到指定亮度
	 */
	public static final String MOVE_TO_LEVEL = "move to level";
	/**
	 * 移动到指定色相和饱和度
	 */
	public static final String MOVE_HUE_AND_SATURATION = "move hue and saturation";
	/**
	 * 向上移动窗帘的指定百分比
	 */
	public static final String CURTAIN_PAGE_UP = "page up";
	/**
	 * 向下移动窗帘的指定百分比
	 */
	public static final String CURTAIN_PAGE_DOWN = "page down";
	/**
	 * 移动到窗帘上位
	 */
	public static final String CURTAIN_UPPER_POSITION = "upper position";
	/**
	 * 移动到窗帘下位
	 */
	public static final String CURTAIN_LOWER_POSITION = "lower position";
	/**
	 * 窗帘上调指定时间
	 */
	public static final String CURTAIN_FINE_TUNE_UPPER = "fine tune upper";
	/**
	 * 窗帘下调指定时间
	 */
	public static final String CURTAIN_FINE_TUNE_LOWER = "fine tune lower";
	/**
	 * 窗帘顶端调整
	 */
	public static final String CURTAIN_COARSE_TUNE_UPPER = "coarse tune upper";
	/**
	 * 窗帘下端调整
	 */
	public static final String CURTAIN_COARSE_TUNE_LOWER = "coarse tune lower";
	/**
	 * 窗帘停止调整
	 */
	public static final String CURTAIN_STOP_TUNING = "stop tuning";

	/**
	 * 锁门
	 */
	public static final String LOCK_DOOR = "lock door";
	/**
	 * 开门
	 */
	public static final String UNLOCK_DOOR = "unlock door";
	
	
	/**
	 * 布防
	 */
	public static final String ALL_ALARM = "all alarm";
	/**
	 * 撤防
	 */
	public static final String ALL_DISALARM = "all disalarm";
	/**
	 * 锁定设置
	 */
	public static final String AC_LOCK_SETTING = "locked setting";
	
	
	
	/**
	 * 风速设置
	 */
	public static final String AC_WIND_SETTING = "wind setting"; 

	
	/**
	 * 模式设置
	 */
	public static final String AC_MODE_SETTING = "mode setting";

	/**
	 * 开关设置
	 */
	public static final String AC_POWER_SETTING = "power setting";
	
	/**
	 * 温度设置
	 */
	public static final String AC_TEMPERATURE_SETTING = "temperature setting";

	
	
}
