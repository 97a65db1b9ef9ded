/*
 * Holds the countdown part of a pushed message: the device and countdown ids, a start time and a
 * duration as ints, a pause flag and a device status. It declares no serialVersionUID, so Java
 * serialization computes one from the class shape, and adding or removing a member changes it.
 * Values are stored as given, with no unit conversion or range check.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 推送消息信息-倒计时相关类
 */
public class InfoPushCountdownInfo implements Serializable {
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 倒计时Id
     */
    private String countdownId;
    /**
     * 开始时间
     */
    private int startTime;
    /**
     * 倒计时时间
     */
    private int time;

    /**
     * 是否暂停
     */
    private int isPause;
    /**
     * 设备状态
     */
    private int status;


    public InfoPushCountdownInfo() {
        super();
    }


    /**
     * Copies each argument straight into its field. A null deviceId or countdownId is kept as
     * null, and isPause and status are plain ints whose range is never checked.
     */
    public InfoPushCountdownInfo(String deviceId, String countdownId, int startTime, int time, int isPause, int status) {
        this.deviceId = deviceId;
        this.countdownId = countdownId;
        this.startTime = startTime;
        this.time = time;
        this.isPause = isPause;
        this.status = status;
    }

    public String getCountdownId() {
        return countdownId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getIsPause() {
        return isPause;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    public void setCountdownId(String countdownId) {
        this.countdownId = countdownId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "InfoPushCountdownInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", countdownId='" + countdownId + '\'' +
                ", startTime=" + startTime +
                ", time=" + time +
                ", isPause=" + isPause +
                ", status=" + status +
                '}';
    }
}
