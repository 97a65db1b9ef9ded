/*
 * Holds one controlled device record under NewBaseBo: rid, a type, the controlling device id,
 * extension data as a string, a carrier frequency and its KK key value, plus a transient list. It
 * has only plain getters and setters, and nothing links the list to the scalar fields.
 */
package com.zenlavex.homemate.bo;

import java.util.List;

public class KKDevice extends NewBaseBo {
    private int rid;
    /**
     * 类别
     */
    private int type;
    /**
     * 控制设备ID
     */
    private String deviceId;
    /**
     * 扩展数据
     */
    private String exts;
    /**
     * 载波频率
     */
    private int freq;
    /**
     * KK主键值
     */
    private String kkDeviceId;

    /**
     * A raw List with no element type, so callers must cast what they read. transient excludes it
     * from default Java serialization, so a deserialized copy has it null.
     */
    private transient List kkIrList;

    public String getDeviceId() {
        return deviceId;
    }

    public String getExts() {
        return exts;
    }

    public int getFreq() {
        return freq;
    }

    public String getKkDeviceId() {
        return kkDeviceId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list also
     * change this device's list.
     */
    public List getKkIrList() {
        return kkIrList;
    }

    public int getRid() {
        return rid;
    }

    public int getType() {
        return type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExts(String exts) {
        this.exts = exts;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public void setKkDeviceId(String kkDeviceId) {
        this.kkDeviceId = kkDeviceId;
    }

    public void setKkIrList(List kkIrList) {
        this.kkIrList = kkIrList;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
