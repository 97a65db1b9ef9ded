/*
 * Callback that receives the loaded table names and a result code.
 */
package com.zenlavex.homemate.core.load.loadserver;

import java.util.List;

/**
 * 服务器数据加载完成回调
 */
public interface OnLoadServerListener {
    void onLoadServerFinish(List<String> tableNames, int result);
}
