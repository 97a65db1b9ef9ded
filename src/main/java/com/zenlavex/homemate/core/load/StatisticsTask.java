/*
 * Installs a statistics reply into the session's LoadStatistics and starts reading. If every table
 * already counts as finished (for example, an empty map or all tables with totalPage 0), it
 * cancels the timeout message and reports completion. Otherwise it takes the next table, marks it
 * LOADING and gives it a loss-check message id. It then schedules that check and requests page 0.
 */
package com.zenlavex.homemate.core.load;

import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.LogUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * module: 统计任务
 *
 */
class StatisticsTask implements Runnable {

    final StatisticsHandler handler;
    final String uid;
    final int result;
    final ConcurrentHashMap<String, TableLoadStatistics> tableStatistics;

    StatisticsTask(StatisticsHandler handler, String uid, ConcurrentHashMap<String, TableLoadStatistics> tableStatistics, int result) {
        this.handler = handler;
        this.uid = uid;
        this.tableStatistics = tableStatistics;
        this.result = result;
    }

    @Override
    public void run() {
        String loadingKey = handler.multiLoad.getLoadingKey(uid);
        LoadStatistics loadStatistics = handler.multiLoad.mLoadStatistics.get(loadingKey);
        if (loadStatistics != null) {
            // Replaces the session's whole table map, so isLoadFinish and getNextTables below see
            // only this reply.
            loadStatistics.setTableStatistics(tableStatistics);
            if (loadStatistics.isLoadFinish()) {
                LogUtil.i("MultiLoad", "onStatisticsResult()-" + loadingKey + " don't have any data to update.");
                handler.multiLoad.cancelCheckLoadTimeout(loadStatistics.timeoutWhat);
                // For a Vicenter300 uid, the IMPORTANT_TABLES callback is sent before ALL, so both
                // stages are reported even when there is nothing to read.
                if (DeviceTypeHelper.getInstance().isVicenter300Uid(uid)) {
                    handler.multiLoad.noticeCallback(uid, null, result, false, MultiLoad.CallBackType.IMPORTANT_TABLES);
                }
                handler.multiLoad.noticeCallback(uid, null, result, false, MultiLoad.CallBackType.ALL);
            } else {
                if (DeviceTypeHelper.getInstance().isVicenter300Uid(uid)) {
                    // When none of the tables to read is an important one, there is nothing
                    // important left to wait for, so that stage is reported now.
                    if (!LoadUtil.isContainImportantTable(loadStatistics.getTableNames())) {
                        handler.multiLoad.noticeCallback(uid, null, result, false, MultiLoad.CallBackType.IMPORTANT_TABLES);
                    }
                }
                // Not null here, because isLoadFinish returned false, so at least one table is
                // present.
                List<String> nextTables = loadStatistics.getNextTables();
                LogUtil.d("MultiLoad", "onStatisticsResult()-Start to load " + uid + "'s " + nextTables);
                for (String tableName : nextTables) {
                    final TableLoadStatistics tableLoadStatistics = loadStatistics.getTableStatistics(tableName);
                    // Names from getNextTables come from the same map, so the lookup finds the
                    // entry that was just installed.
                    tableLoadStatistics.loadState = LoadState.LOADING;
                    // A fresh message id is stored on the table before noticeCheckDataLose is
                    // called with that table and flag 0.
                    tableLoadStatistics.checkLoseWhat = handler.multiLoad.getWhat();
                    handler.multiLoad.noticeCheckDataLose(uid, tableName, tableLoadStatistics, 0);
                    // Reading starts at page index 0 of the chosen table.
                    handler.multiLoad.readTable(loadingKey, tableName, 0, loadStatistics);
                }
            }
        } else {
            LogUtil.e("MultiLoad", "onStatisticsResult()-Could not found " + loadingKey + "'s loadStatistics。All loadStatisticsed " +
                    handler.multiLoad.mLoadStatistics);
        }
    }
}
