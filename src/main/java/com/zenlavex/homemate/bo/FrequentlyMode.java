/*
 * Holds a saved mode for one device: its own id, a mode id, a name, the device id, a command and
 * four int values, plus the base fields passed to BaseBo. It also declares its own long createTime
 * and overrides the create-time getter and setter. Reads through this class therefore come from
 * that field, not from the String given to the constructor. toString shows every own field and
 * formats createTime through DateUtil.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.DateUtil;

import java.io.Serializable;

/**
 * 常用模式类
 */
public class FrequentlyMode extends BaseBo implements Serializable {
    /**
     * 常用模式的ID
     */
    private String frequentlyModeId;
    /**
     * 模式ID
     */
    private int modeId;
    /**
     * 常用模式名字
     */
    private String name;
    /**
     * 设备的ID
     */
    private String deviceId;
    /**
     * 命令分类
     */
    private String command;
    /**
     * 数据域为整形
     */
    private int value1;
    /**
     * 数据域为整形
     */
    private int value2;
    /**
     * 数据域为整形
     */
    private int value3;
    /**
     * 数据域为整形
     */
    private int value4;
    /**
     * 常用模式的创建时间
     */
    private long createTime;

    public FrequentlyMode() {

    }


    /**
     * The createTime String goes only to the BaseBo constructor. The long createTime declared here
     * stays 0 until setCreateTime is called.
     */
    public FrequentlyMode(String createTime, String updateTime, String frequentlyModeId, int modeId, String name, String deviceId, String command, int value1, int value2, int value3, int value4, int delFlag, Long uid) {
        super(createTime, updateTime, delFlag, uid.longValue());
        this.frequentlyModeId = frequentlyModeId;
        this.modeId = modeId;
        this.name = name;
        this.deviceId = deviceId;
        this.command = command;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    public String getCommand() {
        return command;
    }

    /**
     * Returns this class's field, so a freshly constructed object gives 0 whatever String reached
     * the constructor.
     */
    @Override
    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFrequentlyModeId() {
        return frequentlyModeId;
    }

    public int getModeId() {
        return modeId;
    }

    public String getName() {
        return name;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Writes only this class's field and does not call the superclass setter.
     */
    @Override
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFrequentlyModeId(String frequentlyModeId) {
        this.frequentlyModeId = frequentlyModeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    @Override
    public String toString() {
        // createTime is printed only as formatted by DateUtil. For an object built by the
        // constructor without setCreateTime, that is the formatting of 0 ms.
        return "FrequentlyMode{" +
                "frequentlyModeId='" + frequentlyModeId + '\'' +
                ", modeId=" + modeId +
                ", name='" + name + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", command='" + command + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", createTime=(" + DateUtil.millisecondToDateString(createTime) +
                ")}";
    }
}
