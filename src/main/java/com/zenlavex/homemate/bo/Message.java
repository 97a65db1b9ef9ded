/*
 * Serializable record of one device message, for example a sensor notice. It stores the message,
 * user and device ids, the text, a read flag, an int time, the device type and four int values,
 * each through a plain getter and setter. No constructor is declared, so BaseBo's no-argument
 * constructor runs and the base fields start at their defaults.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 传感器等设备的消息记录
 */
public class Message extends BaseBo implements Serializable {

    private String messageId;
    private String userId;
    private String deviceId;
    private String text;
    /**
     * readType is an int flag with no range check, and it reads 0 until it is set.
     */
    private int readType;
    /**
     * This time is an int, while BaseBo's getUpdateTime returns a long (GatewayStatistics reads it
     * that way), so the two time values differ in width.
     */
    private int time;
    private int deviceType;
    /**
     * The four value fields are stored exactly as given, and nothing in this class interprets
     * them.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }
}
