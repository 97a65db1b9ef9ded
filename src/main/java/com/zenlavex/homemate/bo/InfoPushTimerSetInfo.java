/*
 * Carries the timer enable or disable setting pushed for one device: the device id and an int
 * status, both set by the constructor or the setters without any check.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 推送消息信息-禁用启动定时
 */
public class InfoPushTimerSetInfo implements Serializable {

    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 定时启用状态
     */
    private int status;


    public InfoPushTimerSetInfo() {
        super();
    }


    public InfoPushTimerSetInfo(String deviceId, int status) {
        this.deviceId = deviceId;
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatus() {
        return status;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints the same InfoPushTimerSetInfo label as the sensor-setting class, but with only
        // deviceId and status.
        return "InfoPushTimerSetInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", status=" + status +
                '}';
    }
}
