/*
 * Callback receiving a command string, an integer result and two untyped lists.
 */
package com.zenlavex.homemate.api.listener;

import java.util.List;

/**
 * @Description:遥控器失败通知
 */
public interface OnDeleteRemoteBindReportListener {

    void onRemoteBindFinish(String cmd, int result, List failSucBeans, List successList);
}
