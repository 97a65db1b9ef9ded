/*
 * Callback with the device id, a status and the door-lock record payload.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.PayloadData;

/**
 * 设备属性报告(按设备编号)
 */
public interface OnNewPropertyReportListener {
    void onNewPropertyReport(String deviceId, int status, PayloadData payload);
}
