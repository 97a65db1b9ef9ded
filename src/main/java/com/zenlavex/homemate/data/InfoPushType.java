/*
 * Int codes identifying the kind of a push message, ranging from timers and status reports to
 * invitations, countdowns and lock events.
 */
package com.zenlavex.homemate.data;

/**
 * Codes 0 to 13 are assigned except 9, and 12 and 13 are declared before 10 and 11, so check the
 * whole list before adding one.
 */
public class  InfoPushType {
	/**
	 * 定时
	 * */
	public static final int TIMER_PUSH_TYPE = 0;
	/**
	 * 状态变化
	 * */
	public static final int PROPERTYREPORT_PUSH_TYPE = 1;
	/**
	 * 包含有跳到页面详情信息
	 * */
	public static final int WEBPAGE_PUSH_TYPE = 2;
	/**
	 *定时激活
	 * */
	public static final int TIMER_ACTIVATE_PUSH_TYPE = 3;
	/**
	 * 定时器设置
	 */
	public static final int DEVICE_TIMER_SET_PUSH_TYPE = 4;
	/**
	 * 设备上线
	 */
	public static final int DEVICE_ONLINE_TYPE = 5;
	/**
	 * 邀请家庭
	 */
	public static final int INVITE_FAMILY_TYPE = 6;
	/**
	 * 邀请家庭结果
	 */
	public static final int INVITE_FAMILY_RESULT_TYPE = 7;
	/**
	 * 传感器设置
	 */
	public static final int DEVICE_SENSOR_SET_PUSH_TYPE = 8;

	/**
	 * 自动锁门
	 */
	public static final int DEVICE_LOCK_PUSH_TYPE = 12;

	/**
	 * 门已锁
	 */
	public static final int DEVICE_LOCKED_PUSH_TYPE = 13;

	/**
	 * 倒计时激活
	 */
	public static final int COUNTDOWN_ACTIVATE_PUSH_TYPE = 10;
	/**
	 * 倒计时
	 */
	public static final int COUNTDOWN_PUSH_TYPE = 11;

}
