// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.util;

import android.os.Environment;

/** The SDK's per-user settings and traffic counters, kept in memory. */
public class LocalInfo {
    private static final LocalInfo INSTANCE = new LocalInfo();

    private String accessToken;
    private String hardwareCode = "";
    private String servAddr = "";
    private String date = "";
    private long totleFlow, curFlow, monthFlow, todayFlow;

    public static LocalInfo getInstance() {
        return INSTANCE;
    }

    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getHardwareCode() { return hardwareCode; }
    public String getServAddr() { return servAddr; }
    public void setServAddr(String servAddr) { this.servAddr = servAddr; }

    public String getFilePath() {
        java.io.File dir = Environment.getExternalStorageDirectory();
        return (dir == null ? "" : dir.getAbsolutePath()) + "/EZOpenSDK";
    }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public long getTotleFlow() { return totleFlow; }
    public void setTotleFlow(long flow) { totleFlow = flow; }
    public void setCurFlow(long flow) { curFlow = flow; }
    public long getCurFlow() { return curFlow; }
    public long getMonthFlow() { return monthFlow; }
    public void setMonthFlow(long flow) { monthFlow = flow; }
    public long getTodayFlow() { return todayFlow; }
    public void setTodayFlow(long flow) { todayFlow = flow; }
}
