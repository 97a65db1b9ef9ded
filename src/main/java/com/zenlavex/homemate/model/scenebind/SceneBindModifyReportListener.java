/*
 * Receives a modify report's result code plus updated and failed bindings.
 */
package com.zenlavex.homemate.model.scenebind;

import java.util.List;

/**
 * 关联修改回调
 *
 */
public interface SceneBindModifyReportListener {
    void onSceneBindModifyReport(String uid, int result, List successSceneBinds, List failSceneBinds);
}
