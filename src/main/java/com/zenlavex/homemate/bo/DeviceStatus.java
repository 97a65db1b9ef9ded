/*
 * Holds a status record: a statusId, an online int and an alarm type. The share key and four int
 * values go to the Action superclass, and times, delete flag and uid are applied through setBase.
 * The alarm type is kept in this class's own field, and isOnline reduces the online int to a
 * boolean.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.DateUtil;

import java.io.Serializable;

public class DeviceStatus extends Action implements Serializable {

    private static final long serialVersionUID = 6090363566338670496L;

    private String statusId;

    private int online;

    private int alarmType;

    public DeviceStatus() {

    }

    public DeviceStatus(String createTime, String updateTime, String statusId, String shareKey, int value1, int value2, int value3, int value4, int online, int alarmType, int delFlag, long uid) {
        // Passes null as Action's second and last arguments. Times, delete flag and uid are not
        // given to that constructor, so setBase applies them right after it.
        super(shareKey, null, value1, value2, value3, value4, null);
        setBase(createTime, updateTime, delFlag, uid);
        this.statusId = statusId;
        this.online = online;
        this.alarmType = alarmType;
    }


    /**
     * Overrides the inherited accessor, so the alarm type is read from this class's own field.
     */
    @Override
    public int getAlarmType() {
        return alarmType;
    }

    public int getOnline() {
        return online;
    }

    public String getStatusId() {
        return statusId;
    }

    /**
     * Only the value 1 counts as online. For example, 0, 2 and -1 all return false.
     */
    public boolean isOnline() {
        return online == 1 ? true : false;
    }

    @Override
    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    @Override
    public String toString() {
        // deviceId, the values, command, delayTime and keyName come from inherited getters.
        return "DeviceStatus{" +
                "uid=" + getUid() +
                ", deviceId=" + getDeviceId() +
                ", online=" + online +
                ", value1=" + getValue1() +
                ", value2=" + getValue2() +
                ", value3=" + getValue3() +
                ", value4=" + getValue4() +
                ", command=" + getCommand() +
                ", statusId=" + statusId +
                ", alarmType=" + alarmType +
                ", delayTime=" + getDelayTime() +
                ", keyName='" + getKeyName() +
                ", updateTime=" + getUpdateTime() + "(" + DateUtil.millisecondToDateString(getUpdateTime()) + ")" +
                "} ";
    }
}
