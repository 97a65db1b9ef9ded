/*
 * Callback receiving a command string, an integer result and two raw lists.
 */
package com.zenlavex.homemate.api.listener;

import java.util.List;

/**
 * @Description:场景连动失败通知
 */
public interface OnDeleteSceneBindReportListener {
    void onSceneBindFinish(String cmd, int result, List failSucBeans, List failbeans);
}
