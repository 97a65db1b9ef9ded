/*
 * Serializable data holder for a device's identity as reported during access-point setup: name,
 * hardware and software versions, MAC, model id and protocol version. It has only plain getters
 * and setters with no validation or defaults beyond Java's.
 */
package com.zenlavex.homemate.ap;

import java.io.Serializable;

public class EntityDevice implements Serializable {

    private String deviceName;
    private String hardwareVersion;
    private String softwareVersion;
    private String mac;
    private String modelId;
    /**
     * Stays 0 until setProtocolVersion is called. The strings stay null until set.
     */
    private int protocolVersion;

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getHardwareVersion() {
        return this.hardwareVersion;
    }

    public String getMac() {
        return this.mac;
    }

    public String getModelId() {
        return this.modelId;
    }

    public int getProtocolVersion() {
        return this.protocolVersion;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public void setDeviceName(String paramString) {
        this.deviceName = paramString;
    }

    public void setHardwareVersion(String paramString) {
        this.hardwareVersion = paramString;
    }

    public void setMac(String paramString) {
        this.mac = paramString;
    }

    public void setModelId(String paramString) {
        this.modelId = paramString;
    }

    public void setProtocolVersion(int paramInt) {
        this.protocolVersion = paramInt;
    }

    public void setSoftwareVersion(String paramString) {
        this.softwareVersion = paramString;
    }
}
