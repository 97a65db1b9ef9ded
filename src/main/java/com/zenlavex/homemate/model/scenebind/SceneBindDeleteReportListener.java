/*
 * Receives a delete report's result code plus deleted and failed entries.
 */
package com.zenlavex.homemate.model.scenebind;

import java.util.List;

/**
 * 关联删除回调
 *
 */
public interface SceneBindDeleteReportListener {
    void onDeleteSceneBindDeleteReport(String uid, int result, List sceneBindIds, List failSceneBinds);
}
