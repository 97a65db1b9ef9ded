/*
 * Holds one device property report as read-only values. The base event gets cmd, serial, uid and
 * result. This class keeps the device id, the type and status fields, the online flag, an update
 * time in seconds and an optional payload object.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.PayloadData;

/**
 * 设备属性报告，PropertyReport 把它分发给属性报告监听
 */
public class PropertyEvent extends BaseEvent {
    /**
     * 上报属性的设备编号
     */
    private String cluster;
    private int appDeviceId;
    private int statusType;
    private int deviceType;
    private int value;
    private int alarmType;
    private int online;
    /**
     * 秒
     */
    private int updateTime;
    /**
     * PropertyReportEvent fills this from its value2 argument.
     */
    private int properties;
    private PayloadData payload;

    public PropertyEvent(int cmd, int serial, String uid, int result, String deviceId, int appDeviceId,
                         int statusType, int deviceType, int value, int alarmType, int online,
                         int updateTime, int properties, PayloadData payload) {
        super(cmd, serial, uid, result);
        // The deviceId argument is stored under the name cluster, so getCluster and getDeviceId
        // both return it.
        this.cluster = deviceId;
        this.appDeviceId = appDeviceId;
        this.statusType = statusType;
        this.deviceType = deviceType;
        this.value = value;
        this.alarmType = alarmType;
        this.online = online;
        // Stored as given; PropertyReportEvent converts milliseconds to seconds before passing it
        // in.
        this.updateTime = updateTime;
        this.properties = properties;
        this.payload = payload;
    }

    public String getCluster() {
        return cluster;
    }

    public String getDeviceId() {
        return cluster;
    }

    public int getAppDeviceId() {
        return appDeviceId;
    }

    public int getStatusType() {
        return statusType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getValue() {
        return value;
    }

    /**
     * 设备状态，同 value
     */
    public int getStatus() {
        return value;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public int getOnline() {
        return online;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public int getProperties() {
        return properties;
    }

    public PayloadData getPayload() {
        return payload;
    }
}
