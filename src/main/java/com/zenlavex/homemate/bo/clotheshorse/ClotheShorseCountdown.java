/*
 * Carries a clothes-horse device's four remaining-duration counters, for lighting, sterilizing,
 * heat drying and wind drying, together with the device id. clone hands out a field-by-field copy,
 * so a caller can change the copy's counters while keeping the original's values.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

/**
 * Cloneable is what lets super.clone() below copy the object rather than throw.
 */
public class ClotheShorseCountdown extends BaseBo implements Serializable, Cloneable {
    private String deviceId;
    private int lightingTime;//照明灯-剩余时长
    private int sterilizingTime;//滤菌功能-剩余时长
    private int heatDryingTime;//热风烘干-剩余时长
    private int windDryingTime;//微风晾晒-剩余时长

    public ClotheShorseCountdown() {
    }

    public ClotheShorseCountdown(String deviceId, int lightingTime, int sterilizingTime, int heatDryingTime, int windDryingTime) {
        this.deviceId = deviceId;
        this.lightingTime = lightingTime;
        this.sterilizingTime = sterilizingTime;
        this.heatDryingTime = heatDryingTime;
        this.windDryingTime = windDryingTime;
    }

    /**
     * Uses the covariant return type, so callers get a ClotheShorseCountdown without casting. The
     * copy shares the deviceId String reference, but the counters are ints, so setting a counter
     * on the copy leaves the original's value unchanged.
     */
    @Override
    public ClotheShorseCountdown clone(){
        ClotheShorseCountdown cd = null;
        try {
            cd = (ClotheShorseCountdown) super.clone();
        } catch (CloneNotSupportedException e) {
            // If super.clone() throws anyway, the stack trace is printed and the method returns
            // null, so callers that use the result straight away would then fail with a
            // NullPointerException.
            e.printStackTrace();
        }
        return cd;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getHeatDryingTime() {
        return heatDryingTime;
    }

    public int getLightingTime() {
        return lightingTime;
    }

    public int getSterilizingTime() {
        return sterilizingTime;
    }


    public int getWindDryingTime() {
        return windDryingTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHeatDryingTime(int heatDryingTime) {
        this.heatDryingTime = heatDryingTime;
    }

    public void setLightingTime(int lightingTime) {
        this.lightingTime = lightingTime;
    }

    public void setSterilizingTime(int sterilizingTime) {
        this.sterilizingTime = sterilizingTime;
    }


    public void setWindDryingTime(int windDryingTime) {
        this.windDryingTime = windDryingTime;
    }

    @Override
    public String toString() {
        return "ClotheShorseCountdown{" +
                ", deviceId='" + deviceId + '\'' +
                ", lightingTime=" + lightingTime +
                ", sterilizingTime=" + sterilizingTime +
                ", heatDryingTime=" + heatDryingTime +
                ", windDryingTime=" + windDryingTime +
                '}';
    }
}
