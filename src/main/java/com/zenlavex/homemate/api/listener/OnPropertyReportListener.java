/*
 * Callback that delivers one report unpacked into eleven arguments, ending with four generic
 * parameters and the door-lock payload.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.PayloadData;

/**
 * 设备属性报告
 */
public interface OnPropertyReportListener {
    void onPropertyReport(String uid, String deviceId, int type, int command, int verNo, int status, int param1,
                          int param2, int param3, int param4, PayloadData payload);
}
