/*
 * Carries an IR reply: BaseEvent keeps cmd, serial and result, and this class keeps the DeviceIr
 * and the KKIr, each returned unchanged by its getter.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;

/**
 * 设备Ir结果事件
 */
public class DeviceIrEvent extends BaseEvent {
    private DeviceIr deviceIr;
    private KKIr kkIr;

    /**
     * The mDeviceIr argument is stored as deviceIr.
     */
    public DeviceIrEvent(int cmd, int serial, int result, DeviceIr mDeviceIr, KKIr kkIr) {
        super(cmd, serial, result);
        this.deviceIr = mDeviceIr;
        this.kkIr = kkIr;
    }

    public DeviceIr getDeviceIr() {
        return deviceIr;
    }

    public KKIr getKkIr() {
        return kkIr;
    }

}
