/*
 * Two callbacks, each with a result and two lists: one is keyed by a command and takes a boolean
 * flag, the other is keyed by a uid.
 */
package com.zenlavex.homemate.api.listener;

import java.util.List;

/**
 * @Description:场景连动失败通知
 */
public interface OnSceneBindFinishListener {
  void onSceneBindFinish(String cmd ,boolean isLinkage, int result,List sucesList,List failbeanList );
    void onDeleteSceneBindFinish(String uid, int result, List successList, List failList);
}
