/*
 * Holds one clothes-horse device's full status snapshot as plain fields, read and written through
 * getters and setters. It combines every field of ClotheShorseStatus with the four
 * remaining-duration counters also held by ClotheShorseCountdown. Each function (motor, lighting,
 * sterilizing, heat drying, wind drying, main switch, exception) has a state string paired with
 * its own time string. Nothing ties a state to its time or checks any value, so callers decide
 * what the strings hold and must keep each pair in step. No method depends on another, so calls
 * may come in any order.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * Serializable is declared here, so every field below must stay serializable; all of them are
 * Strings or ints, which are.
 */
public class ClotheShorseAllStatus extends BaseBo implements Serializable {
    /**
     * deviceId is the only field naming which device the snapshot belongs to; neither the
     * constructor nor the setter rejects null.
     */
    private String deviceId;
    /**
     * Every *State field is a free-form String with no set of allowed values enforced here, and
     * each is followed by a *Time String that is set separately.
     */
    private String motorState;
    private String motorStateTime;
    /**
     * motorPosition is a primitive int, so an object built with the no-arg constructor reports 0,
     * which cannot be told apart from a real position of 0.
     */
    private int motorPosition;
    private String motorPositionTime;

    private String lightingState;
    private String lightingStateTime;
    private String sterilizingState;
    private String sterilizingStateTime;
    private String heatDryingState;
    private String heatDryingStateTime;
    private String windDryingState;
    private String windDryingStateTime;

    private String mainSwitchState;//总开关
    private String mainSwitchStateTime;

    /**
     * exceptionInfo is stored as given; a null value, the default, is kept as null.
     */
    private String exceptionInfo;
    private String exceptionInfoTime;

    /**
     * The four duration counters are primitive ints and default to 0 when not set, so 0 may mean
     * either "no time left" or "never filled in".
     */
    private int lightingTime;//照明灯-剩余时长
    private int sterilizingTime;//滤菌功能-剩余时长
    private int heatDryingTime;//热风烘干-剩余时长
    private int windDryingTime;//微风晾晒-剩余时长


    /**
     * Leaves every String null and every int 0, for code that fills the object field by field
     * through the setters.
     */
    public ClotheShorseAllStatus() {
    }

    /**
     * Arguments are assigned purely by position, and most neighbours are Strings, so swapping two
     * of them (say motorState and motorStateTime) still compiles and silently stores each value in
     * the wrong field.
     */
    public ClotheShorseAllStatus(String deviceId, String motorState, String motorStateTime, int motorPosition, String motorPositionTime, String lightingState, String lightingStateTime, String sterilizingState, String sterilizingStateTime, String heatDryingState, String heatDryingStateTime, String windDryingState, String windDryingStateTime, String mainSwitchState, String mainSwitchStateTime, String exceptionInfo, String exceptionInfoTime, int lightingTime, int sterilizingTime, int heatDryingTime, int windDryingTime) {
        this.deviceId = deviceId;
        this.motorState = motorState;
        this.motorStateTime = motorStateTime;
        this.motorPosition = motorPosition;
        this.motorPositionTime = motorPositionTime;
        this.lightingState = lightingState;
        this.lightingStateTime = lightingStateTime;
        this.sterilizingState = sterilizingState;
        this.sterilizingStateTime = sterilizingStateTime;
        this.heatDryingState = heatDryingState;
        this.heatDryingStateTime = heatDryingStateTime;
        this.windDryingState = windDryingState;
        this.windDryingStateTime = windDryingStateTime;
        this.mainSwitchState = mainSwitchState;
        this.mainSwitchStateTime = mainSwitchStateTime;
        this.exceptionInfo = exceptionInfo;
        this.exceptionInfoTime = exceptionInfoTime;
        this.lightingTime = lightingTime;
        this.sterilizingTime = sterilizingTime;
        this.heatDryingTime = heatDryingTime;
        this.windDryingTime = windDryingTime;
    }

    /**
     * Getters return the stored values directly, so a null field comes back as null and callers
     * must check for it.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public String getExceptionInfoTime() {
        return exceptionInfoTime;
    }

    public String getHeatDryingState() {
        return heatDryingState;
    }

    public String getHeatDryingStateTime() {
        return heatDryingStateTime;
    }

    public int getHeatDryingTime() {
        return heatDryingTime;
    }

    public String getLightingState() {
        return lightingState;
    }

    public String getLightingStateTime() {
        return lightingStateTime;
    }

    public int getLightingTime() {
        return lightingTime;
    }

    public String getMainSwitchState() {
        return mainSwitchState;
    }

    public String getMainSwitchStateTime() {
        return mainSwitchStateTime;
    }

    public int getMotorPosition() {
        return motorPosition;
    }

    public String getMotorPositionTime() {
        return motorPositionTime;
    }

    public String getMotorState() {
        return motorState;
    }

    public String getMotorStateTime() {
        return motorStateTime;
    }

    public String getSterilizingState() {
        return sterilizingState;
    }

    public String getSterilizingStateTime() {
        return sterilizingStateTime;
    }

    public int getSterilizingTime() {
        return sterilizingTime;
    }

    public String getWindDryingState() {
        return windDryingState;
    }

    public String getWindDryingStateTime() {
        return windDryingStateTime;
    }

    public int getWindDryingTime() {
        return windDryingTime;
    }

    /**
     * Setters assign without validation; changing a state without also calling the matching time
     * setter leaves that pair describing different moments.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public void setExceptionInfoTime(String exceptionInfoTime) {
        this.exceptionInfoTime = exceptionInfoTime;
    }

    public void setHeatDryingState(String heatDryingState) {
        this.heatDryingState = heatDryingState;
    }

    public void setHeatDryingStateTime(String heatDryingStateTime) {
        this.heatDryingStateTime = heatDryingStateTime;
    }

    public void setHeatDryingTime(int heatDryingTime) {
        this.heatDryingTime = heatDryingTime;
    }

    public void setLightingState(String lightingState) {
        this.lightingState = lightingState;
    }

    public void setLightingStateTime(String lightingStateTime) {
        this.lightingStateTime = lightingStateTime;
    }

    public void setLightingTime(int lightingTime) {
        this.lightingTime = lightingTime;
    }

    public void setMainSwitchState(String mainSwitchState) {
        this.mainSwitchState = mainSwitchState;
    }

    public void setMainSwitchStateTime(String mainSwitchStateTime) {
        this.mainSwitchStateTime = mainSwitchStateTime;
    }

    public void setMotorPosition(int motorPosition) {
        this.motorPosition = motorPosition;
    }

    public void setMotorPositionTime(String motorPositionTime) {
        this.motorPositionTime = motorPositionTime;
    }

    public void setMotorState(String motorState) {
        this.motorState = motorState;
    }

    public void setMotorStateTime(String motorStateTime) {
        this.motorStateTime = motorStateTime;
    }

    public void setSterilizingState(String sterilizingState) {
        this.sterilizingState = sterilizingState;
    }

    public void setSterilizingStateTime(String sterilizingStateTime) {
        this.sterilizingStateTime = sterilizingStateTime;
    }

    public void setSterilizingTime(int sterilizingTime) {
        this.sterilizingTime = sterilizingTime;
    }

    public void setWindDryingState(String windDryingState) {
        this.windDryingState = windDryingState;
    }

    public void setWindDryingStateTime(String windDryingStateTime) {
        this.windDryingStateTime = windDryingStateTime;
    }

    public void setWindDryingTime(int windDryingTime) {
        this.windDryingTime = windDryingTime;
    }

    @Override
    public String toString() {
        // The text opens with the label ClotheShorseStatus, the same one
        // ClotheShorseStatus.toString uses, so in logs only the four trailing duration values show
        // which of the two types printed the line.
        return "ClotheShorseStatus{" +
                ", deviceId='" + deviceId + '\'' +
                ", motorState='" + motorState + '\'' +
                ", motorStateTime='" + motorStateTime + '\'' +
                ", motorPosition=" + motorPosition +
                ", motorPositionTime='" + motorPositionTime + '\'' +
                ", lightingState='" + lightingState + '\'' +
                ", lightingStateTime='" + lightingStateTime + '\'' +
                ", sterilizingState='" + sterilizingState + '\'' +
                ", sterilizingStateTime='" + sterilizingStateTime + '\'' +
                ", heatDryingState='" + heatDryingState + '\'' +
                ", heatDryingStateTime='" + heatDryingStateTime + '\'' +
                ", windDryingState='" + windDryingState + '\'' +
                ", windDryingStateTime='" + windDryingStateTime + '\'' +
                ", mainSwitchState='" + mainSwitchState + '\'' +
                ", mainSwitchStateTime='" + mainSwitchStateTime + '\'' +
                ", exceptionInfo='" + exceptionInfo + '\'' +
                ", exceptionInfoTime='" + exceptionInfoTime + '\'' +
                ", lightingTime=" + lightingTime +
                ", sterilizingTime=" + sterilizingTime +
                ", heatDryingTime=" + heatDryingTime +
                ", windDryingTime=" + windDryingTime +
                '}';
    }
}
