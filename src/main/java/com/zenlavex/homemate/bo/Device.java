/*
 * Holds one device record: string ids, a sub-device endpoint and profile, room, IR and zone links,
 * company, model and two flag ints, on top of the create/update time, delete flag and uid passed
 * to the BaseBo constructor. Objects are built either empty and filled through setters, or through
 * the full constructor. equals compares the device's own fields but none of the inherited ones.
 * toString prints only part of the state and shows the update time both raw and formatted by
 * DateUtil.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.DateUtil;

import java.io.Serializable;

public class Device extends BaseBo implements Serializable {

    private static final long serialVersionUID = -1728163668169958978L;
    /**
     * 设备ID唯一
     */
    private String deviceId;

    private String extAddr;
    /**
     * 子设备的通道号
     */
    private int endpoint;
    /**
     * 子设备的Profile
     */
    private int profileID;

    private String deviceName;

    private int appDeviceId;

    private int deviceType;

    private String roomId;

    private String irDeviceId;

    private int zoneId;

    private String company;
    /**
     * 常用标识
     */
    private int commonFlag;

    /**
     * 设备Model
     */
    private String model = "";

    /**
     * 是否进行开门提醒
     */
    private int saveReminderFalg;

    /**
     * Leaves model as "", every other String null and every int 0.
     */
    public Device() {

    }

    /**
     * zoneId is not a parameter, so it stays 0 until setZoneId is called. model takes the argument
     * as given, so a null argument replaces the "" default.
     */
    public Device(String createTime, String updateTime, String deviceId, String extAddr,
                  int endpoint, int profileID, String deviceName, int appDeviceId, int deviceType,
                  String roomId, String irDeviceId, String company, String model, int delFlag, long uid
            , int commonFlag, int saveReminderFalg) {
        // Create time, update time, delete flag and uid are handed to the BaseBo constructor.
        super(createTime, updateTime, delFlag, uid);
        this.deviceId = deviceId;
        this.extAddr = extAddr;
        this.endpoint = endpoint;
        this.profileID = profileID;
        this.deviceName = deviceName;
        this.appDeviceId = appDeviceId;
        this.deviceType = deviceType;
        this.roomId = roomId;
        this.irDeviceId = irDeviceId;
        this.company = company;
        this.model = model;
        this.commonFlag = commonFlag;
        this.saveReminderFalg = saveReminderFalg;
    }

    /**
     * 比较各字段的值（修改时间可以不相同，值一样equals返回true）<br>
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof Device) {
            // Only a Device reaches this cast; any other object leaves the result false.
            Device device = (Device) o;
            // Each null String field on this object is set to "" and stays that way after the
            // call, so the .equals calls below cannot throw on this side. A null here then matches
            // "" on the other device, while a null on the other device never matches, because
            // "".equals(null) is false.
            if (deviceId == null) {
                deviceId = "";
            }
            if (extAddr == null) {
                extAddr = "";
            }
            if (deviceName == null) {
                deviceName = "";
            }
            if (roomId == null) {
                roomId = "";
            }
            if (irDeviceId == null) {
                irDeviceId = "";
            }
            if (company == null) {
                company = "";
            }
            if (model == null) {
                model = "";
            }
            // All seven strings and seven ints must match. Inherited create/update time, delete
            // flag and uid are not compared, so two copies of one device that differ only in
            // update time are equal.
            if (deviceId.equals(device.getDeviceId()) && extAddr.equals(device.getExtAddr()) &&
                    deviceName.equals(device.getDeviceName()) &&
                    roomId.equals(device.getRoomId()) &&
                    irDeviceId.equals(device.getIrDeviceId()) &&
                    company.equals(device.getCompany()) &&
                    model.equals(device.getModel()) &&
                    endpoint == device.getEndpoint() &&
                    profileID == device.getProfileID() &&
                    appDeviceId == device.getAppDeviceId() &&
                    deviceType == device.getDeviceType() &&
                    zoneId == device.getZoneId() &&
                    commonFlag == device.getCommonFlag() &&
                    saveReminderFalg == device.getSaveReminderFalg()
                    ) {
                result = true;
            }
        }
        return result;
    }

    public int getAppDeviceId() {
        return appDeviceId;
    }

    public int getCommonFlag() {
        return commonFlag;
    }

    public String getCompany() {
        return company;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public String getModel() {
        return model;
    }

    public int getProfileID() {
        return profileID;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSaveReminderFalg() {
        return saveReminderFalg;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setAppDeviceId(int appDeviceId) {
        this.appDeviceId = appDeviceId;
    }

    public void setCommonFlag(int commonFlag) {
        this.commonFlag = commonFlag;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSaveReminderFalg(int saveReminderFalg) {
        this.saveReminderFalg = saveReminderFalg;
    }

    /**
     * This setter is the only way to give zoneId a value, because the constructor takes none.
     */
    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    public String toString() {
        // profileID, irDeviceId, zoneId, commonFlag and saveReminderFalg are not printed. The
        // update time appears raw and then in parentheses as DateUtil.millisecondToDateString
        // renders it.
        return "Device{" + "uid=" + getUid() + ", deviceName=" + deviceName + ", deviceId="
                + deviceId + ", appDeviceId=" + appDeviceId + ", deviceType=" + deviceType
                + ", roomId=" + roomId + ", company='" + company + '\'' + ", delFlag=" + getDelFlag()
                + ", extAddr='" + extAddr + '\'' + ", endpoint=" + endpoint + ", model='" + model
                + '\'' + ", updateTime=" + getUpdateTime() + "("
                + DateUtil.millisecondToDateString(getUpdateTime()) + ")} ";
    }

}
