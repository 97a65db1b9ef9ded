/*
 * Holds one door-lock record: its id, the device id, a time int, a type int and an authorized id,
 * with an optional linked DoorUserData. The fields are protected, so subclasses and this package
 * can use them directly.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class DoorLockRecordData extends NewBaseBo implements Serializable {
    protected String doorLockRecordId;
    protected String deviceId;
    protected int time;
    protected int type;
    protected int authorizedId;
    /**
     * transient, so Java serialization skips it. A deserialized copy has doorUser null until
     * setDoorUser is called again.
     */
    private transient DoorUserData doorUser;

    public int getAuthorizedId() {
        return authorizedId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDoorLockRecordId() {
        return doorLockRecordId;
    }

    public DoorUserData getDoorUser() {
        return doorUser;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDoorLockRecordId(String doorLockRecordId) {
        this.doorLockRecordId = doorLockRecordId;
    }

    /**
     * Stores the given object by reference.
     */
    public void setDoorUser(DoorUserData doorUser) {
        this.doorUser = doorUser;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
