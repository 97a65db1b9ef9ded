/*
 * Carries a newly reported device: the Device, its DeviceJoinIn record, camera info and a list of
 * linkage conditions, with the uid and serial. It does not extend BaseEvent, so it has no cmd or
 * result and no isSuccess check.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceJoinIn;

import java.util.List;

public class NewDeviceEvent {
    private String uid;
    private int serial;
    private Device device;
    private DeviceJoinIn deviceJoinIn;
    private CameraInfo cameraInfo;
    /**
     * Raw List; element types are not fixed here and receivers must cast them.
     */
    private List linkageConditions;
    /**
     * Stores each argument as given, with no null checks.
     */
    public NewDeviceEvent(String uid,int serial,Device device,DeviceJoinIn deviceJoinIn,CameraInfo cameraInfo,List linkageConditions){
        this.uid = uid;
        this.serial = serial;
        this.device = device;
        this.deviceJoinIn = deviceJoinIn;
        this.cameraInfo = cameraInfo;
        this.linkageConditions = linkageConditions;
    }

    public String getUid() {
        return uid;
    }

    public int getSerial() {
        return serial;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceJoinIn getDeviceJoinIn() {
        return deviceJoinIn;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public List getLinkageConditions() {
        return linkageConditions;
    }

    /**
     * Prints every field, relying on each object's own toString.
     */
    @Override
    public String toString() {
        return "NewDeviceEvent{" +
                "uid='" + uid + '\'' +
                ", serial=" + serial +
                ", device=" + device +
                ", deviceJoinIn=" + deviceJoinIn +
                ", cameraInfo=" + cameraInfo +
                ", linkageConditions=" + linkageConditions +
                '}';
    }
}
