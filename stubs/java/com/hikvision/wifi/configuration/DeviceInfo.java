// Stand-in for the Hikvision Wi-Fi configuration SDK (not served): only the members the app calls.
package com.hikvision.wifi.configuration;

/** A device announced on the local network during Wi-Fi set-up. */
public class DeviceInfo {
    public enum DevceState { WIFI, REPORT, PLAT }

    private final String serialNo;
    private final String type;
    private final String ip;
    private final DevceState state;

    public DeviceInfo(String serialNo, String type, String ip, DevceState state) {
        this.serialNo = serialNo;
        this.type = type;
        this.ip = ip;
        this.state = state;
    }

    public String getSerialNo() { return serialNo; }
    public String getType() { return type; }
    public String getIp() { return ip; }
    public DevceState getState() { return state; }
}
