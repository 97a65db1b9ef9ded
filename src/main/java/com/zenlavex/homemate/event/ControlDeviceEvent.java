package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Action;

/**
 * 设备控制结果事件。
 */
public class ControlDeviceEvent extends BaseEvent {
    private String uid;
    private Action action;

    /**
     * With this form action stays null.
     */
    public ControlDeviceEvent(String uid, int cmd, int result, int version) {
        super(cmd, result, version);
        this.uid = uid;
    }

    /**
     * Chains to the four-argument constructor, then sets the action.
     */
    public ControlDeviceEvent(String uid, int cmd, int result, int version, Action action) {
        this(uid, cmd, result, version);
        this.action = action;
    }

    public Action getAction() {
        return action;
    }


    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }


    /**
     * Appends BaseEvent's text so cmd, result and version are logged too.
     */
    @Override
    public String toString() {
        return "ControlDeviceEvent{" +
                "uid='" + uid + '\'' +
                ", action=" + action +
                "} " + super.toString();
    }
}
