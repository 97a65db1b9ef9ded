/*
 * Snapshot of one device's statistics for one month, filled only through the constructor. The
 * constructor hands delFlag and both timestamps to BaseBo and keeps the ids, the month string and
 * four int values, and this class declares no setters.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备某个月的统计状态(mStatus表)
 */
public class MonthStatus extends BaseBo {
    private String mStatusId;
    /**
     * month is kept as whatever string the caller passes, and nothing here parses it or checks its
     * format.
     */
    private String month;
    private String deviceId;
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public MonthStatus(String mStatusId, String month, String deviceId, int value1, int value2, int value3, int value4, int delFlag, long createTime, long updateTime) {
        super(delFlag, createTime, updateTime);
        this.mStatusId = mStatusId;
        this.month = month;
        this.deviceId = deviceId;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    /**
     * The getter is spelled getmStatusId so that it follows the field name mStatusId with its
     * lowercase first letter kept.
     */
    public String getmStatusId() {
        return mStatusId;
    }

    public String getMonth() {
        return month;
    }

    public String getDeviceId() {
        return deviceId;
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
}
