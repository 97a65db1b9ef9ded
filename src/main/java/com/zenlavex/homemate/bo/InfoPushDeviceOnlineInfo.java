/*
 * Pairs a device id with an int online state for a pushed message; both are set through the
 * two-argument constructor or the setters and stored unchecked.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 推送消息信息-设备在线离线信息
 */
public class InfoPushDeviceOnlineInfo implements Serializable {
    private String deviceId;
    /**
     * 设备在线状态
     */
    private int online;

    /**
     * The no-argument form leaves deviceId null and online 0, so an unset instance cannot be told
     * apart from one explicitly given state 0.
     */
    public InfoPushDeviceOnlineInfo() {
        super();
    }


    public InfoPushDeviceOnlineInfo(String deviceId, int online) {
        this.deviceId = deviceId;
        this.online = online;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getOnline() {
        return online;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOnline(int online) {
        this.online = online;
    }


    @Override
    public String toString() {
        return "InfoPushDeviceOnlineInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", online=" + online +
                '}';
    }
}
