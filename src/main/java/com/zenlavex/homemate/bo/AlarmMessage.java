/*
 * Holds one alarm record as a serializable value object, adding alarm details to the uid, user id,
 * operation and update time that BaseBo carries. The full constructor hands the shared fields to
 * BaseBo before setting its own. The empty constructor leaves every field at its default, to be
 * filled through setters. toString appends BaseBo's own text after this class's fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class AlarmMessage extends BaseBo implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -2000724942906611228L;

    private String messageId;
    private int deviceId;
    private int zoneType;
    private int zoneStatus;
    private int time;
    private int disarmFlag;
    private String message;

    public AlarmMessage() {
    }

    public AlarmMessage(String uid, String userId, String messageId, int deviceId,
                        int zoneType, int zoneStatus, int time, int disarmFlag, String message,
                        int operation, Long updatetime) {
        // BaseBo takes uid, userId, operation and updatetime in that order, while this constructor
        // takes operation and updatetime last.
        super(uid, userId, operation, updatetime);
        this.messageId = messageId;
        this.deviceId = deviceId;
        this.zoneType = zoneType;
        this.zoneStatus = zoneStatus;
        this.time = time;
        this.disarmFlag = disarmFlag;
        this.message = message;
    }


    public int getDeviceId() {
        return deviceId;
    }

    public int getDisarmFlag() {
        return disarmFlag;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getTime() {
        return time;
    }

    public int getZoneStatus() {
        return zoneStatus;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setDisarmFlag(int disarmFlag) {
        this.disarmFlag = disarmFlag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setZoneStatus(int zoneStatus) {
        this.zoneStatus = zoneStatus;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    @Override
    public String toString() {
        // Only message is quoted in the output; messageId is printed bare even though it is a
        // String.
        return "AlarmMessage{" +
                "messageId=" + messageId +
                ", deviceId=" + deviceId +
                ", zoneType=" + zoneType +
                ", zoneStatus=" + zoneStatus +
                ", time=" + time +
                ", disarmFlag=" + disarmFlag +
                ", message='" + message + '\'' +
                "} " + super.toString();
    }
}
