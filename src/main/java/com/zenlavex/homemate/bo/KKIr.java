/*
 * Holds one infrared key entry under NewBaseBo: the owning and bound device ids, the group id and
 * group name, the key value, a data format, a signal id, a carrier frequency, three code strings
 * and a key type. Fields are plain and are set and read only through setters and getters. There is
 * no constructor beyond the implicit default one, and no value is checked.
 */
package com.zenlavex.homemate.bo;

public class KKIr extends NewBaseBo {
    private int rid;
    /**
     * 所属设备ID
     */
    private String deviceId;
    /**
     * 绑定的设备ID
     */
    private String bindDeviceId;
    /**
     * 所在的组
     */
    private int fid;
    /**
     * 按键所在的组名
     */
    private String fName;
    /**
     * 按键的键值
     */
    private String fKey;
    /**
     * 数据格式
     */
    private int format;
    /**
     * KK红外信号ID
     */
    private String kkIrId;
    /**
     * 载波频率
     */
    private int freq;
    /**
     * dcode, pluse and scode are stored and returned exactly as set; this class never parses or
     * checks them.
     */
    private String dcode;
    private String pluse;
    private String scode;
    /**
     * 键类型
     */
    private int keyType;

    public String getBindDeviceId() {
        return bindDeviceId;
    }

    public String getDcode() {
        return dcode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getFid() {
        return fid;
    }

    public int getFormat() {
        return format;
    }

    public int getFreq() {
        return freq;
    }

    public int getKeyType() {
        return keyType;
    }

    public String getKkIrId() {
        return kkIrId;
    }

    public String getPluse() {
        return pluse;
    }

    public int getRid() {
        return rid;
    }

    public String getScode() {
        return scode;
    }

    /**
     * The lowercase f after get follows the JavaBeans rule for a field whose second letter is
     * uppercase: introspection derives the property fKey from getfKey, while getFKey would yield
     * FKey. The same holds for getfName and both setters.
     */
    public String getfKey() {
        return fKey;
    }

    public String getfName() {
        return fName;
    }

    public void setBindDeviceId(String bindDeviceId) {
        this.bindDeviceId = bindDeviceId;
    }

    public void setDcode(String dcode) {
        this.dcode = dcode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setKkIrId(String kkIrId) {
        this.kkIrId = kkIrId;
    }

    public void setPluse(String pluse) {
        this.pluse = pluse;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public void setfKey(String fKey) {
        this.fKey = fKey;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }
}
