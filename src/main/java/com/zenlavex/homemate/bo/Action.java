/*
 * Holds one device command with its four integer values, delay, alarm type and remote-key details,
 * plus static helpers that copy actions and compare them at different strictness. Every comparer
 * treats two nulls as equal and a single null as unequal before checking fields. isActionEqual
 * includes the BaseBo uid, isActionEqualExceptUid drops the uid, and isActionEqualExceptUidAndTime
 * also drops delayTime by reusing isValueEqual and then checking the command. getAction and
 * setData copy overlapping but different sets of fields, so pick the one whose fields must
 * survive.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil;

import java.io.Serializable;

/**
 * DeviceAction
 *
 */
public class Action extends BaseBo implements Serializable {
    private static final String TAG = Action.class.getSimpleName();

    /**
     * 设备控制命令
     */
    private String deviceId;
    private String command;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int alarmType;
    private int delayTime;

    /**
     * 遥控按键名称
     */
    private String keyName;
    /**
     * 遥控按键名称
     */

    private String name="";
    private int freq;
    private int pluseNum;
    private String pluseData;


    public Action() {
        super();
    }

    /**
     * Leaves delayTime, alarmType and the BaseBo fields at their defaults; the longer constructors
     * chain through this one and each adds one field.
     */
    public Action(String deviceId, String command, int value1, int value2,
                  int value3, int value4, String keyName) {
        this.deviceId = deviceId;
        this.command = command;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.keyName = keyName;
    }

    /**
     * Adds delayTime on top of the seven-argument constructor.
     */
    public Action(String deviceId, String command, int value1, int value2,
                  int value3, int value4, String keyName, int delayTime) {
        this(deviceId, command, value1, value2, value3, value4, keyName);
        this.delayTime = delayTime;
    }

    /**
     * Adds alarmType on top of the eight-argument constructor.
     */
    public Action(String deviceId, String command, int value1, int value2,
                  int value3, int value4, String keyName, int delayTime,
                  int alarmType) {
        this(deviceId, command, value1, value2, value3, value4, keyName, delayTime);
        this.alarmType = alarmType;
    }


    /**
     * Returns a new Action with command, the four values, deviceId, delayTime, alarmType and
     * keyName copied. uid, name, freq, pluseNum and pluseData stay at their defaults, so the copy
     * has no uid.
     */
    public static Action getAction(Action action) {
        Action action1 = new Action();
        action1.setCommand(action.getCommand());
        action1.setValue1(action.getValue1());
        action1.setValue2(action.getValue2());
        action1.setValue3(action.getValue3());
        action1.setValue4(action.getValue4());
        action1.setDeviceId(action.getDeviceId());
        action1.setDelayTime(action.getDelayTime());
        action1.setAlarmType(action.getAlarmType());
        action1.setKeyName(action.getKeyName());
        return action1;
    }

    /**
     * alarmType, keyName, name and the pulse fields are not compared. action1's deviceId must be
     * non-null, because it is compared with equals.
     */
    public static boolean isActionEqual(Action action1, Action action2) {
        boolean isEqual = true;
        if (action1 == null && action2 == null) {
            return true;
        }
        if (action1 == null || action2 == null) {
            return false;
        }

        if (!StringUtil.isEqual(action1.getUid(), action2.getUid())
                || !action1.getDeviceId().equals(action2.getDeviceId())
                || !StringUtil.isEqual(action1.getCommand(), action2.getCommand())
                || action1.getValue1() != action2.getValue1()
                || action1.getValue2() != action2.getValue2()
                || action1.getValue3() != action2.getValue3()
                || action1.getValue4() != action2.getValue4()
                || action1.getDelayTime() != action2.getDelayTime()
                ) {
            isEqual = false;
        }

        return isEqual;
    }

    /**
     * Same checks as isActionEqual minus the uid, so a stored action can still match an unsaved
     * copy made by getAction.
     */
    public static boolean isActionEqualExceptUid(Action action1, Action action2) {
        boolean isEqual = true;
        if (action1 == null && action2 == null) {
            return true;
        }
        if (action1 == null || action2 == null) {
            return false;
        }

        if (!action1.getDeviceId().equals(action2.getDeviceId())
                || !StringUtil.isEqual(action1.getCommand(), action2.getCommand())
                || action1.getValue1() != action2.getValue1()
                || action1.getValue2() != action2.getValue2()
                || action1.getValue3() != action2.getValue3()
                || action1.getValue4() != action2.getValue4()
                || action1.getDelayTime() != action2.getDelayTime()
                ) {
            isEqual = false;
        }

        return isEqual;
    }

    /**
     * Ignores delayTime. For example, two actions on the same device with values 1,0,0,0 and the
     * same command, but delays 0 and 5, give true here and false from isActionEqualExceptUid. A
     * null deviceId on action1 gives false rather than an exception, because isValueEqual catches
     * it.
     */
    public static boolean isActionEqualExceptUidAndTime(Action action1, Action action2) {
        boolean isEqual = false;
        if (action1 == null && action2 == null) {
            isEqual = true;
        } else if (action1 != null && action2 != null) {
            if (isValueEqual(action1, action2)) {
                isEqual = StringUtil.isEqual(action1.getCommand(), action2.getCommand());
            }
        }
        return isEqual;
    }
    /**
     * Compares only deviceId and value1 to value4; command, delay and uid are ignored.
     */
    public static boolean isValueEqual(Action action1, Action action2) {
        boolean isEqual = true;
        if (action1 == null && action2 == null) {
            return true;
        }
        if (action1 == null || action2 == null) {
            return false;
        }

        try {
            if (!action1.getDeviceId().equals(action2.getDeviceId())
                    || action1.getValue1() != action2.getValue1()
                    || action1.getValue2() != action2.getValue2()
                    || action1.getValue3() != action2.getValue3()
                    || action1.getValue4() != action2.getValue4()
                    ) {
                isEqual = false;
            }
        } catch (Exception e) {
            // Any exception, such as one from a null deviceId on action1, is printed and counted
            // as not equal.
            e.printStackTrace();
            isEqual = false;
        }

        return isEqual;
    }

    /**
     * Overwrites the command, the four values and alarmType of action with those of acton2. The
     * deviceId, delayTime, keyName and uid of action are kept.
     */
    public static void setData(Action action, Action acton2) {
        action.setCommand(acton2.getCommand());
        action.setValue1(acton2.getValue1());
        action.setValue2(acton2.getValue2());
        action.setValue3(acton2.getValue3());
        action.setValue4(acton2.getValue4());
        action.setAlarmType(acton2.getAlarmType());
    }


    public int getAlarmType() {
        return alarmType;
    }

    public String getCommand() {
        return command;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getFreq() {
        return freq;
    }

    public String getKeyName() {
        return keyName;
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

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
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
        // Builds a one-line description that includes the BaseBo uid but none of the other BaseBo
        // fields.
        return "Action{" +
                "uid=" + getUid() +
                ", deviceId=" + deviceId +
                ", command='" + command + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", alarmType=" + alarmType +
                ", delayTime=" + delayTime +
                ", keyName='" + keyName + '\'' +
                ", freq=" + freq +
                ", pluseNum=" + pluseNum +
                ", delayTime=" + delayTime +
                "} ";
    }
}
