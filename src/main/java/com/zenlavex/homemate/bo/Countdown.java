/*
 * Stores one countdown entry for a device: a command with four integer values and pulse data, the
 * same payload shape as Action, plus time, startTime and a pause indicator. The long constructor
 * passes uid, userName, delFlag and updateTime to BaseBo and assigns every other field; the empty
 * constructor leaves them all for the setters. The fields are declared after the constructors,
 * which does not matter here because none of them has an initializer.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class Countdown extends BaseBo implements Serializable {

	private static final long serialVersionUID = -4600455108629834127L;

	private String countdownId;
    private String deviceId;
    private String name;

    public Countdown() {
        super();
    }
    
    /**
     * The argument order differs from the field layout: the BaseBo fields come first and deviceId
     * comes before name. Positional callers must follow this parameter list, not the field order.
     */
    public Countdown(String uid, String userName, int delFlag, long updateTime, String countdownId,
			String deviceId,String name, String command, int value1, int value2, int value3, int value4, int time,
			int startTime, int isPause, int freq, int pluseNum, String pluseData) {
		super(uid, userName, delFlag, updateTime);
		this.countdownId = countdownId;
		this.name = name;
		this.deviceId = deviceId;
		this.command = command;
		this.value1 = value1;
		this.value2 = value2;
		this.value3 = value3;
		this.value4 = value4;
		this.time = time;
		this.startTime = startTime;
		this.isPause = isPause;
		this.freq = freq;
		this.pluseNum = pluseNum;
		this.pluseData = pluseData;
	}

	/**
     * 设备控制命令
     */
    private String command;
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    /**
     * time and startTime are plain ints whose unit this class does not fix or convert.
     */
    private int time;
    private int startTime;
    
    /**
     * Kept as a raw int; this class never interprets it, and getIsPause returns it unchanged.
     */
    private int isPause;
    private int freq;
    private int pluseNum;
    private String pluseData;

    public String getCommand() {
        return command;
    }

    public String getCountdownId() {
        return countdownId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getFreq() {
		return freq;
	}
    
    public int getIsPause() {
		return isPause;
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
    
    public int getStartTime() {
		return startTime;
	}
    
    public int getTime() {
        return time;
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

    public void setCountdownId(String countdownId) {
        this.countdownId = countdownId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFreq(int freq) {
		this.freq = freq;
	}

    public void setIsPause(int isPause) {
		this.isPause = isPause;
	}
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setPluseData(String pluseData) {
		this.pluseData = pluseData;
	}
    
    public void setPluseNum(int pluseNum) {
		this.pluseNum = pluseNum;
	}
    
    public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
    
    public void setTime(int time) {
        this.time = time;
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
        // Lists only this class's fields. Unlike Authority and CameraInfo, it does not append
        // BaseBo's description, so uid, delFlag and the times are absent from the output.
        return "Countdown{" +
                "countdownId='" + countdownId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", command='" + command + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", time=" + time +
                ", startTime=" + startTime +
                ", isPause=" + isPause +
                ", pluseData=" + pluseData +
                ", pluseNum=" + pluseNum +
                ", freq=" + freq +
                '}';
    }
}
