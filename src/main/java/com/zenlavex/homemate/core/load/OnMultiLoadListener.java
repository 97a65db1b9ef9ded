package com.zenlavex.homemate.core.load;

/**
 * 批量加载监听器
 */
public interface OnMultiLoadListener {

    /**
     * 所有加载任务完成。
     *
     * @param uid 设备的uid
     * @param errorCode 错误码
     * @param noneUpdate 数据是否没有更新
     */
    void onMultiLoadFinish(String uid, int errorCode, boolean noneUpdate);

    /**
     * 单张加载任务完成。
     *
     * @param uid 设备的uid
     * @param tableName 表名
     */
    void onTableLoadFinish(String uid, String tableName);

    /**
     * 重要表加载完成
     *
     * @param uid 设备的uid
     */
    void onImportantTablesLoadFinish(String uid);
}
