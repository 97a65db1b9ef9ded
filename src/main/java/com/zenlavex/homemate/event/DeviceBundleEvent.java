/*
 * Bundles the device-related objects returned for one command (gateway, device, status,
 * user-gateway binding and camera info) with the base reply fields and a target uid. The short
 * constructor fills only the uid and reply fields, so with it every object getter returns null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;

public class DeviceBundleEvent extends BaseEvent {
    private String targetUid;
    private String extraId;
    private String extraCode;
    private Gateway gateway;
    private Device device;
    private DeviceStatus deviceStatus;
    private UserGatewayBind userGatewayBind;
    private CameraInfo cameraInfo;


    public DeviceBundleEvent(String targetUid, int cmd, int serial, int result) {
        super(cmd,serial, result);
        this.targetUid = targetUid;
    }

    /**
     * Arguments follow field order: uid, the two extra strings, the five objects, then cmd, serial
     * and result; nothing here checks for null, so any object may arrive empty.
     */
    public DeviceBundleEvent(String targetUid, String extraId, String extraCode, Gateway gateway, Device device, DeviceStatus deviceStatus, UserGatewayBind userGatewayBind, CameraInfo cameraInfo, int cmd, int serial, int result) {
        super(cmd,serial, result);
        this.targetUid = targetUid;
        this.extraId = extraId;
        this.extraCode = extraCode;
        this.gateway = gateway;
        this.device = device;
        this.deviceStatus = deviceStatus;
        this.userGatewayBind = userGatewayBind;
        this.cameraInfo = cameraInfo;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public UserGatewayBind getUserGatewayBind() {
        return userGatewayBind;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * Returns the target uid from the constructor, not the base uid field.
     */
    @Override
    public String getUid() {
        return targetUid;
    }
}
