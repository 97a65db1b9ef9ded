/*
 * Two callbacks: one takes a command, a flag, a result and two lists, and the other takes a uid
 * and a result.
 */
package com.zenlavex.homemate.api.listener;

import java.util.List;

/**
 * @Description:联动失败通知
 */
public interface OnLinkageOutputFinishListener {
    void onLinkageOutputFinish(String cmd, boolean isLinkage, int result, List failList, List sucList);

    void onDeleteLinkageOutputFinish(String uid, int result);

}
