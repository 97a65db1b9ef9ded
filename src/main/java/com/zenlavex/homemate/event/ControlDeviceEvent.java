/*
 * Carries the result of controlling a device. BaseEvent keeps cmd, serial and result, and this
 * class keeps the uid and, when one is given, the Action. getUid and setUid share one field, and
 * toString logs both parts.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Action;

/**
 * 设备控制结果事件。
 */
public class ControlDeviceEvent extends BaseEvent {
    private String uid;
    private Action action;

    /**
     * With this constructor the action stays null, so getAction returns null.
     */
    public ControlDeviceEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    /**
     * Calls the four-argument constructor first, so the uid and the BaseEvent fields are set in
     * one place before the action is stored.
     */
    public ControlDeviceEvent(String uid, int cmd, int serial, int result, Action action) {
        this(uid, cmd, serial, result);
        this.action = action;
    }

    public Action getAction() {
        return action;
    }


    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Writes the field that getUid and toString read.
     */
    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }


    /**
     * Appends BaseEvent's text so cmd, serial and result are logged too.
     */
    @Override
    public String toString() {
        return "ControlDeviceEvent{" +
                "uid='" + uid + '\'' +
                ", action=" + action +
                "} " + super.toString();
    }
}
