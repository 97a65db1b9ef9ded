/*
 * Carries a device reply: BaseEvent keeps cmd, serial and result, and getDevice returns the Device
 * given to the constructor.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;

/**
 * 设备结果事件
 */
public class DeviceEvent extends BaseEvent {
    private Device device;

    public DeviceEvent(int cmd, int serial, int result, Device device) {
        super(cmd, serial, result);
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
