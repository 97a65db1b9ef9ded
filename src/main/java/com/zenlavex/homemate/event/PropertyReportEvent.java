/*
 * Extends a property report with four raw values, an inner-IP flag and the Device and DeviceStatus
 * objects it came from. The constructor maps them onto the base report: value1 becomes value and
 * value2 becomes properties. The online flag and update time are read from deviceStatus.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;

/**
 * 网关/服务器上报的设备属性
 */
public class PropertyReportEvent extends PropertyEvent {
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private boolean innerIP;
    private Device device;
    private DeviceStatus deviceStatus;

    public PropertyReportEvent(int cmd, int serial, int result, String uid, String deviceId, int statusType,
                               int deviceType, int appDeviceId, int value1, int value2, int value3, int value4,
                               int alarmType, PayloadData payload, boolean innerIP, Device device,
                               DeviceStatus deviceStatus) {
        // deviceStatus must not be null, since its online flag and update time are read here. The
        // update time is divided by 1000 and cast to int: 1500000000123 ms becomes 1500000000 s.
        // value3 and value4 are kept only in this class.
        super(cmd, serial, uid, result, deviceId, appDeviceId, statusType, deviceType, value1, alarmType,
                deviceStatus.getOnline(), (int) (deviceStatus.getUpdateTime() / 1000), value2, payload);
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.innerIP = innerIP;
        this.device = device;
        this.deviceStatus = deviceStatus;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    public boolean isInnerIP() {
        return innerIP;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }
}
