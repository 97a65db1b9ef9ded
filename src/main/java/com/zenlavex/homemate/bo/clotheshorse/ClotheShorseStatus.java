/*
 * Holds a clothes-horse device's state snapshot as plain fields: a motor state and position,
 * lighting, sterilizing, heat-drying, wind-drying and main-switch states, and exception info. Each
 * value is paired with its own time string. Unlike ClotheShorseAllStatus it has no
 * remaining-duration counters. The long constructor takes those counters and a few other values
 * too, but keeps only the state fields, so anything not copied keeps its default. Getters and
 * setters read and write fields directly, with no checks, and they can be called in any order.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * Serializable is declared, and every field here is a String or int, so instances serialize
 * without extra handling.
 */
public class ClotheShorseStatus extends BaseBo implements Serializable {
    /**
     * deviceId is the only link between this snapshot and a device; nothing rejects null or empty
     * values.
     */
    private String deviceId;
    /**
     * Each state String is followed by a time String; nothing here keeps the two consistent, so
     * code that updates one must update the other itself.
     */
    private String motorState;
    private String motorStateTime;
    /**
     * motorPosition is an int and defaults to 0, which is indistinguishable from an explicitly set
     * position of 0.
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
     * exceptionInfo and its time follow the same pairing as the state fields, and stay null unless
     * set.
     */
    private String exceptionInfo;
    private String exceptionInfoTime;

    /**
     * Leaves Strings null and motorPosition 0, for code that fills the object through the setters.
     */
    public ClotheShorseStatus() {
    }

    // The first two and the last five parameters are accepted but not stored.
    public ClotheShorseStatus(String uid, String updateTime, String deviceId, String motorState, String motorStateTime, int motorPosition, String motorPositionTime, String lightingState, String lightingStateTime, String sterilizingState, String sterilizingStateTime, String heatDryingState, String heatDryingStateTime, String windDryingState, String windDryingStateTime, String mainSwitchState, String mainSwitchStateTime, String exceptionInfo, String exceptionInfoTime, int delFlag, int lightingTime, int sterilizingTime, int heatDryingTime, int windDryingTime) {
        // Assignment starts at the third parameter, so a caller with 24 arguments still sees only
        // these 17 survive. For example, lightingTime passed as 30 is simply lost, and there is no
        // getter to read it back here.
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
    }

    /**
     * Getters return the stored value unchanged, including null for Strings that were never set.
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

    public String getLightingState() {
        return lightingState;
    }

    public String getLightingStateTime() {
        return lightingStateTime;
    }

    public String getMainSwitchState() {
        return mainSwitchState;
    }

    public String getMainSwitchStateTime() {
        return mainSwitchStateTime;
    }

    /**
     * Returns the primitive position, which is 0 both after the no-arg constructor and after an
     * explicit 0.
     */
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

    public String getWindDryingState() {
        return windDryingState;
    }

    public String getWindDryingStateTime() {
        return windDryingStateTime;
    }



    /**
     * Setters store whatever is passed, null included, with no validation or change tracking.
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


    public void setLightingState(String lightingState) {
        this.lightingState = lightingState;
    }

    public void setLightingStateTime(String lightingStateTime) {
        this.lightingStateTime = lightingStateTime;
    }


    public void setMainSwitchState(String mainSwitchState) {
        this.mainSwitchState = mainSwitchState;
    }

    public void setMainSwitchStateTime(String mainSwitchStateTime) {
        this.mainSwitchStateTime = mainSwitchStateTime;
    }

    /**
     * Any int is accepted, negative values included; no range is enforced here.
     */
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


    public void setWindDryingState(String windDryingState) {
        this.windDryingState = windDryingState;
    }

    public void setWindDryingStateTime(String windDryingStateTime) {
        this.windDryingStateTime = windDryingStateTime;
    }

    @Override
    public String toString() {
        // The text begins with the class label followed directly by ", deviceId=", and lists only
        // the state and time fields, so no counter values appear in this output.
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
                '}';
    }
}
