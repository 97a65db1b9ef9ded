/*
 * Serializable bean for a pushed property report that holds a device id, an int time, a device
 * type and a nested PayloadData record. The setters store the references they are given, so a
 * caller that shares the payload object sees later changes to it.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 设备状态推送的内容
 */
public class InfoPushPropertyReportInfo implements Serializable {

    private String deviceId;
    /**
     * Held as an int, so the time cannot exceed Integer.MAX_VALUE.
     */
    private int time;
    private int deviceType;
    private PayloadData payloadData;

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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public PayloadData getPayloadData() {
        return payloadData;
    }

    public void setPayloadData(PayloadData payloadData) {
        this.payloadData = payloadData;
    }
}
