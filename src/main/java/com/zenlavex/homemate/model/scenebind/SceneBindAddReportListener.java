/*
 * Receives an add report's result code plus successful and failed bindings.
 */
package com.zenlavex.homemate.model.scenebind;

import java.util.List;

/**
 * 关联添加回调
 *
 */
public interface SceneBindAddReportListener {
    void onSceneBindAddReport(String uid, int result, List successSceneBinds, List failSceneBinds);
}
