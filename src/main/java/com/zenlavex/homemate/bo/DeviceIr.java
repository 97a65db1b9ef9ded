/*
 * Holds one IR key record for a device: its ids, command, key name, device address, a length and
 * the raw IR bytes, plus the base fields passed to BaseBo. Fields are filled by the full
 * constructor or by setters and read back unchanged.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.Arrays;

public class DeviceIr extends BaseBo implements Serializable {

    private static final long serialVersionUID = -7464136834051765611L;

    private String deviceIrId;

    private String deviceId;

    private String command;

    private String keyName;

    private String deviceAddress;

    /**
     * Stored apart from ir. Nothing here checks that it equals ir.length.
     */
    private int length;

    /**
     * The constructor, setter and getter all keep the caller's array reference, so later writes to
     * that array show up in this object.
     */
    private byte[] ir;

    public DeviceIr() {

    }


    /**
     * uid is a Long unboxed with longValue(), so a null uid throws NullPointerException before any
     * field is set.
     */
    public DeviceIr(String createTime, String updateTime, String deviceIrId, String deviceId, String command, String keyName, String deviceAddress, int length, byte[] ir, int delFlag, Long uid) {
        super(createTime, updateTime, delFlag, uid.longValue());
        this.deviceIrId = deviceIrId;
        this.deviceId = deviceId;
        this.command = command;
        this.keyName = keyName;
        this.deviceAddress = deviceAddress;
        this.length = length;
        this.ir = ir;
    }

    public String getCommand() {
        return command;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIrId() {
        return deviceIrId;
    }

    public byte[] getIr() {
        return ir;
    }

    public String getKeyName() {
        return keyName;
    }

    public int getLength() {
        return length;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIrId(String deviceIrId) {
        this.deviceIrId = deviceIrId;
    }

    public void setIr(byte[] ir) {
        this.ir = ir;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte as a signed decimal, or "null" when ir is null.
        return "DeviceIr{" +
                "deviceIrId=" + deviceIrId +
                ", deviceId=" + deviceId +
                ", command='" + command + '\'' +
                ", keyName='" + keyName + '\'' +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", length=" + length +
                ", ir=" + Arrays.toString(ir) +
                "} " + super.toString();
    }
}
