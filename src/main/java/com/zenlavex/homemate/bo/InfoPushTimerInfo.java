/*
 * Serializable bean for a timer-execution push. It records which timing entry fired, its status,
 * the target device, an int time, an order string and four int values. The accessors are plain
 * field reads and writes with no checks, so an int that is never set stays 0 and a string that is
 * never set stays null.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 定时执行推送的内容
 */
public class InfoPushTimerInfo implements Serializable {

    private String timingId;
    private int status;
    private String deviceId;
    private int time;
    /**
     * order is stored as free text, and nothing here limits it to known values.
     */
    private String order;
    /**
     * value1 to value4 are carried next to order as given, and this class gives them no meaning.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public String getTimingId() {
        return timingId;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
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
