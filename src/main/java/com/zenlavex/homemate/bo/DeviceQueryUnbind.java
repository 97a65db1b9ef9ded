/*
 * Serializable bean pairing a device uid with its model, with plain getters and setters that do no
 * checks, so either field may stay null.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 未绑定的设备
 */
public class DeviceQueryUnbind implements Serializable {

    private String uid;
    private String model;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
