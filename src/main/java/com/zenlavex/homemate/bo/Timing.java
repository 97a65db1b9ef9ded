/*
 * Serializable record of one timed task or alarm for a device. It holds when the task fires (hour,
 * minute, second, week), what it sends (the hex command string and value1 to value4), whether it
 * is paused, and pulse repeat data. Values come from the long constructor or the setters, and no
 * method here checks or converts them. name starts as an empty string, but the full constructor
 * and setName overwrite it with whatever they are given, including null.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 任务信息
 */
public class Timing extends BaseBo implements Serializable {

    /**
     * Declared explicitly, so adding fields keeps this id fixed; removed or retyped fields can
     * still break reading of older serialized data.
     */
    private static final long serialVersionUID = -4600455108629834127L;
    /**
     * 任务，闹钟id
     */
    private String timingId;
    /**
     * 闹钟名称
     */
    private String name = "";
    /**
     * 设备id
     */
    private String deviceId;
    /**
     * 11设备状态  命令byte数组的16进制字符串.(5个左右字节的命令，包含之前所有命令byte数组，如灯光的状态)
     */
    private String command;
    /**
     * 21灯光模式  参数1 0:色彩模式 1:色温模式 2:情景模式
     */
    private int value1;
    /**
     * 22灯光模式  参数2 色彩模式下 0:无效值 >0色彩模式的编号 色温模式下 0:色温值 >0色温值 情景模式下 0:无效值 >0情景模式的编号
     */
    private int value2;
    /**
     * 23灯光模式  参数3 mac地址(bssid)(空卡设置为0) 或巨彩id(空卡设置为0)或直流灯或全彩模式的mac地址或命令类型（0：wifi     1：485）
     */
    private int value3;
    /**
     * 24灯色，0x00RRGGBB
     */
    private int value4;
    /**
     * 31任务启用标识 0表示未禁用,1:表示禁用
     */
    private int isPause;
    /**
     * 41-46任务起始时间  小时部分
     */
    private int hour;
    /**
     * 任务起始时间  分钟部分
     */
    private int minute;
    /**
     * 任务起始时间  秒部分
     */
    private int second;
    /**
     * 对于单次任务（秒开）是一个枚举值 int(1)
     * 对于单次任务（定时关）为0表示今天有效，1表示第二天有效，依此类推[可定时99天]
     * 对于循环定时，最高位表示循环，其余bit分别表示7天哪天要循环
     */
    private int week;
    /**
     * 循环次数（只对脉冲任务和联动任务有效）
     */
    private int freq;
    /**
     * 包数量
     */
    private int pluseNum;
    /**
     * 一串秒数据
     */
    private String pluseData;

    /**
     * Leaves name as an empty string, the other references null and every int at 0.
     */
    public Timing() {
    }

    public Timing(String uid, String userName, String timingId, String name, String deviceId, String command, int value1, int value2, int value3,
            int value4, int isPause, int hour, int minute, int second, int week, int freq, int pluseNum, String pluseData,
            int delFlag, Long updateTime) {
        // updateTime is unboxed here, so a null value throws before any field of this class is
        // assigned.
        super(uid, userName, delFlag, updateTime.longValue());
        this.timingId = timingId;
        // This replaces the empty-string default, so passing null leaves name null.
        this.name = name;
        this.deviceId = deviceId;
        this.command = command;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.isPause = isPause;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        // Stored as given. The meaning of the value depends on the task type, as described on the
        // field.
        this.week = week;
        this.freq = freq;
        this.pluseNum = pluseNum;
        this.pluseData = pluseData;
    }

    public String getCommand() {
        return command;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getFreq() {
        return freq;
    }

    public int getHour() {
        return hour;
    }

    public int getIsPause() {
        return isPause;
    }

    public int getMinute() {
        return minute;
    }

    public String getName() {
        return name;
    }

    public String getPluseData() {
        return pluseData;
    }

    public int getPluseNum() {
        return pluseNum;
    }

    public int getSecond() {
        return second;
    }

    public String getTimingId() {
        return timingId;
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

    public int getWeek() {
        return week;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public void setHour(int hour) {
        // hour, minute and second are stored without range checks, so a value such as hour 25 is
        // kept as is.
        this.hour = hour;
    }

    public void setIsPause(int isPause) {
        // Per the field's rule, 0 means the task is active and 1 means it is disabled; other
        // values are not rejected.
        this.isPause = isPause;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setName(String name) {
        // Accepts null as well; the empty-string default only applies to objects built with the
        // no-argument constructor.
        this.name = name;
    }

    public void setPluseData(String pluseData) {
        this.pluseData = pluseData;
    }

    public void setPluseNum(int pluseNum) {
        // pluseNum and pluseData are set independently, so nothing keeps the count in step with
        // the contents of the string.
        this.pluseNum = pluseNum;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setTimingId(String timingId) {
        this.timingId = timingId;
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
        // The color packs red, green and blue into the low three bytes. Example: pure red is
        // 0x00FF0000, which is 16711680.
        this.value4 = value4;
    }

    public void setWeek(int week) {
        // The bits are stored raw, and building the value for the cyclic form is left to the
        // caller.
        this.week = week;
    }

    @Override
    public String toString() {
        // pluseData comes before pluseNum and freq, and BaseBo's text is appended after the
        // closing brace.
        return "Timing{" +
                "timingId=" + timingId +
                ", name='" + name + '\'' +
                ", deviceId=" + deviceId +
                ", command='" + command + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", isPause=" + isPause +
                ", hour=" + hour +
                ", minute=" + minute +
                ", second=" + second +
                ", week=" + week +
                ", pluseData=" + pluseData +
                ", pluseNum=" + pluseNum +
                ", freq=" + freq +
                "} " + super.toString();
    }
}
