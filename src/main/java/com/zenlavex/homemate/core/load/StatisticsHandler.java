/*
 * Receives the table statistics reply for a uid that is still loading. On result 0 it submits a
 * StatisticsTask to the shared thread pool, so the follow-up work runs on a pool thread rather
 * than in this callback. Other codes are reported with CallBackType.ALL, and replies for cancelled
 * uids are only logged.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.model.StatisticsRequest;
import com.zenlavex.homemate.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 统计请求
 *
 */
class StatisticsHandler extends StatisticsRequest {

    final MultiLoad multiLoad;

    StatisticsHandler(MultiLoad multiLoad, Context context) {
        super(context);
        this.multiLoad = multiLoad;
    }

    @Override
    protected void onTableStatisticsResult(String uid, String account, ConcurrentHashMap tableLoadStatisticses, int result) {
        LogUtil.d("MultiLoad", "onStatisticsResult()-uid:" + uid + ",result:" + result + ",tableLoadStatisticses:" + tableLoadStatisticses);
        if (multiLoad.isLoading(uid)) {
            if (result == 0) {
                // The raw map is handed on unchanged; StatisticsTask treats it as table name to
                // TableLoadStatistics.
                ThreadPoolManager.getInstance().submitTask(new StatisticsTask(this, uid, tableLoadStatisticses, result));
            } else {
                multiLoad.noticeCallback(uid, null, result, false, MultiLoad.CallBackType.ALL);
            }
        } else {
            LogUtil.e("MultiLoad", "onStatisticsResult()-" + uid + " has been canceled load.");
        }
    }
}
