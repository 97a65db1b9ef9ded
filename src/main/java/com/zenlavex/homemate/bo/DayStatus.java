/*
 * Daily statistics for one device. The constructor sets every field declared here, and the class
 * adds only getters. The last three constructor arguments go to BaseBo rather than to fields here.
 */
package com.zenlavex.homemate.bo;

/**
 * 设备某一天的统计状态(dStatus表)
 */
public class DayStatus extends BaseBo {
    private String dStatusId;
    /**
     * The date is kept as the string passed in, with no parsing or format check.
     */
    private String date;
    private String deviceId;
    /**
     * value1 to value4 are stored as given; this class gives them no meaning or units.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public DayStatus(String dStatusId, String date, String deviceId, int value1, int value2, int value3, int value4, int delFlag, long createTime, long updateTime) {
        super(delFlag, createTime, updateTime);
        this.dStatusId = dStatusId;
        this.date = date;
        this.deviceId = deviceId;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    public String getdStatusId() {
        return dStatusId;
    }

    public String getDate() {
        return date;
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
