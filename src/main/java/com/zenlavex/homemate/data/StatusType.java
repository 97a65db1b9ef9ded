package com.zenlavex.homemate.data;

/**
 * 设备状态类型。
 */
public class StatusType {

	/**
	 * 开关、插座状态。
	 */
	public static final int ON_OFF_STATUS = 0;

	/**
	 * 窗帘状态。
	 */
	public static final int RANGE_STATUS = 1;

	/**
	 * RGB灯状态。
	 */
	public static final int RGB_STATUS = 2;

	/**
	 * 安全类设备状态。
	 */
	public static final int SECURITY_STATUS = 3;
}
