// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi.bean;

/** A device on the account. */
public class EZDeviceInfo {
    private String deviceSerial;
    private String deviceName;
    private String category = "";
    private int isOnline;
    private int isDefence;
    /**
     * No setter writes these six flags, so every support check answers false in this stub, whereas
     * the real SDK reports each device's own capabilities.
     */
    private boolean supportDefence, supportDefencePlan, supportTalk, supportPTZ, supportZoom, supportUpgrade;

    public String getDeviceSerial() { return deviceSerial; }
    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public int getIsOnline() { return isOnline; }
    public void setIsOnline(int isOnline) { this.isOnline = isOnline; }
    public int getIsDefence() { return isDefence; }
    public void setIsDefence(int isDefence) { this.isDefence = isDefence; }
    public boolean isSupportDefence() { return supportDefence; }
    public boolean isSupportDefencePlan() { return supportDefencePlan; }
    public boolean isSupportTalk() { return supportTalk; }
    public boolean isSupportPTZ() { return supportPTZ; }
    public boolean isSupportZoom() { return supportZoom; }
    public boolean isSupportUpgrade() { return supportUpgrade; }
}
