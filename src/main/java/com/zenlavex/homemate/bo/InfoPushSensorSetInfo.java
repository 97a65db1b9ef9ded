/*
 * Holds a sensor arm or disarm setting pushed in a message: the device id, an int status, start
 * and end times kept as strings, and an int week value. The two-argument constructor sets only
 * deviceId and status, so startTime and endTime stay null and week stays 0 until their setters are
 * called.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 推送消息信息-传感器设备布防撤防
 */
public class InfoPushSensorSetInfo implements Serializable {

    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 布防状态
     */
    private int status;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 星期
     */
    private int week;


    public InfoPushSensorSetInfo() {
        super();
    }


    public InfoPushSensorSetInfo(String deviceId, int status) {
        this.deviceId = deviceId;
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getWeek() {
        return week;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWeek(int week) {
        this.week = week;
    }


    @Override
    public String toString() {
        // The text starts with the label InfoPushTimerSetInfo, the same label the timer-setting
        // class prints, so log lines from the two are told apart only by the added startTime,
        // endTime and week entries. Those two times print without quotes.
        return "InfoPushTimerSetInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", status=" + status +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", week=" + week +
                '}';
    }
}
