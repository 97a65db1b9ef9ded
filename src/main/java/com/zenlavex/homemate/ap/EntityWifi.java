/*
 * Serializable description of one Wi-Fi network: SSID, signal strength, and the auth and enc
 * strings that ApWifiHelper.getSecurityType reads.
 */
package com.zenlavex.homemate.ap;

import java.io.Serializable;

public class EntityWifi implements Serializable {

    private String auth;
    private String enc;
    /**
     * Stays 0 until set. No range is enforced.
     */
    private int rssi;
    private String ssid;

    public String getAuth() {
        return this.auth;
    }

    public String getEnc() {
        return this.enc;
    }

    public int getRssi() {
        return this.rssi;
    }

    public String getSsid() {
        return this.ssid;
    }

    public void setAuth(String paramString) {
        this.auth = paramString;
    }

    public void setEnc(String paramString) {
        this.enc = paramString;
    }

    public void setRssi(int paramInt) {
        this.rssi = paramInt;
    }

    public void setSsid(String paramString) {
        this.ssid = paramString;
    }
}
