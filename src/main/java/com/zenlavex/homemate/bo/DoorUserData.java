/*
 * Holds one door user entry: its id, device id, name, a type int, a list of types and an
 * authorized id, on top of NewBaseBo.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.List;

public class DoorUserData extends NewBaseBo implements Serializable {
    private String doorUserId;
    private String deviceId;
    private String name;
    private int type;
    /**
     * A raw List, so the element type is not checked at compile time. The getter and setter share
     * one list instance with the caller.
     */
    private List types;
    private int authorizedId;

    public int getAuthorizedId() {
        return authorizedId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDoorUserId() {
        return doorUserId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public List getTypes() {
        return types;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDoorUserId(String doorUserId) {
        this.doorUserId = doorUserId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypes(List types) {
        this.types = types;
    }
}
