/*
 * Receives each page-read result from PagedReadRequest and routes it into MultiLoad. Results are
 * acted on only while the uid is still loading and its session and table statistics can be found.
 * A result of 0 goes to processData, 264 goes to noticeCheckDataLose, and any other code is
 * reported through noticeCallback with CallBackType.ALL.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.model.PagedReadRequest;
import com.zenlavex.homemate.util.LogUtil;

import java.util.List;

/**
 * module: 读表数据结果
 *
 */
class ReadResultHandler extends PagedReadRequest {
    final MultiLoad multiLoad;

    ReadResultHandler(MultiLoad multiLoad, Context context) {
        super(context);
        this.multiLoad = multiLoad;
    }

    @Override
    protected void onPageReadResult(String uid, String tableName, String dataType, int pIndex, int tPage, List results, int result) {
        LogUtil.d("MultiLoad", "onReadResult()-uid:" + uid + ",tableName:" + tableName +
                ",dataType:" + dataType + ",pageIndex:" + pIndex + "tPage:" + tPage + ",result:" + result +
                "\ndataList:" + results);
        // String.intern gives every caller with an equal uid the same monitor, so results for one
        // uid are handled one at a time while different uids proceed in parallel. A null or empty
        // uid shares MultiLoad.LOCK instead.
        Object lock = TextUtils.isEmpty(uid) ? MultiLoad.LOCK : uid.intern();
        synchronized (lock) {
            if (multiLoad.isLoading(uid)) {
                // Sessions in mLoadStatistics are keyed by the loading key derived from the uid,
                // not by the raw uid.
                String loadingKey = multiLoad.getLoadingKey(uid);
                LoadStatistics loadStatistics = multiLoad.mLoadStatistics.get(loadingKey);
                if (loadStatistics != null) {
                    TableLoadStatistics tableLoadStatistics = loadStatistics.getTableStatistics(tableName);
                    if (tableLoadStatistics == null) {
                        LogUtil.e("MultiLoad", "onReadResult()-Could not get " + loadingKey + "'s tableLoadStatistics." +
                                "loadStatistics:" + loadStatistics);
                    } else {
                        if (result == 0) {
                            multiLoad.processData(loadingKey, tableName, pIndex, results, loadStatistics, tableLoadStatistics) ;
                        } else if (result == 264) {
                            // The last argument is 0 when the table has pages but none has loaded
                            // yet, and 1 otherwise.
                            multiLoad.noticeCheckDataLose(loadingKey, tableName, tableLoadStatistics,
                                    tableLoadStatistics.isEmptyTable() ? 0 : 1);
                        } else {
                            multiLoad.noticeCallback(loadingKey, null, result, false, MultiLoad.CallBackType.ALL);
                        }
                    }
                } else {
                    LogUtil.e("MultiLoad", "onReadResult()-Could not get " + loadingKey + "'s loadStatistics." +
                            multiLoad.mLoadStatistics);
                }
            } else {
                LogUtil.e("MultiLoad", "onReadResult()-" + uid + " has been canceled load.");
            }
        }
    }
}
