/*
 * Carries the result of starting IR learning. BaseEvent keeps cmd, serial and result, and this
 * class keeps the uid and the DeviceIr, read back through getUid and getDeviceIr.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceIr;

/**
 * 开始学习结果事件。
 */
public class StartLearningResultEvent extends BaseEvent {
    private String uid;
    private DeviceIr deviceIr;

    /**
     * The arguments run cmd, uid, serial, result, which differs from the uid-first order of
     * sibling events. Swapping them compiles only if the types still match, so callers must keep
     * this order.
     */
    public StartLearningResultEvent(int cmd, String uid, int serial, int result, DeviceIr deviceIr) {
        super(cmd, serial, result);
        this.uid = uid;
        this.deviceIr = deviceIr;
    }

    public DeviceIr getDeviceIr() {
        return deviceIr;
    }

    @Override
    public String getUid() {
        return uid;
    }


    /**
     * Appends BaseEvent's own text so cmd, serial and result show up in logs.
     */
    @Override
    public String toString() {
        return "StartLearningResultEvent{" +
                "uid='" + uid + '\'' +
                ", deviceIr=" + deviceIr +
                "} " + super.toString();
    }
}
