/*
 * Int codes for the condition that triggers a scene, such as a click, a lock or door-sensor event,
 * or a sensor reading.
 */
package com.zenlavex.homemate.data;

/**
 * Values 0 to 8 are used except 2.
 */
public class IntelligentSceneConditionType {
	/**单击*/
	public static final int CLICKED = 0;
	/**锁打开*/
	public static final int LOCK_OPENED = 1;
	/**其他*/
	public static final int OTHER = 6;
	/**门被打开*/
	public static final int DOOR_SENSOR_OPENED = 3;
	/** 门被关*/
	public static final int DOOR_SENSOR_CLOSED = 4;
	/**人体传感器触发*/
	public static final int HUMAN_BODY_SENSOR_TRIGGERED = 5;
	/**湿度传感器*/
	public static final int HUMIDITY_SENSOR = 7;
	/**温度传感器*/
	public static final int TEMPERATURE_SENSOR = 8;
}
