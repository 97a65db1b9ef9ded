/*
 * Asks for statistics on the tables still to be read for each gateway uid, and turns each answer
 * into a GatewayStatistics for subclasses. The update time used for a request is remembered per
 * uid in mUpdateTimes. It is removed when that uid's successful result arrives, so each table
 * entry is tagged with the time the request was made from.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.statistics.BaseStatistics;
import com.zenlavex.homemate.bo.statistics.GatewayStatistics;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 查询网关各表需要读取的统计，结果整理成{@link GatewayStatistics}
 */
public abstract class QueryStatistics extends StatisticsRequest {
    private final Context mContext;
    private final ConcurrentHashMap<String, Long> mUpdateTimes = new ConcurrentHashMap<>();

    public QueryStatistics(Context context) {
        super(context);
        mContext = context;
    }

    public void statistics(String uid) {
        // Uses the update time saved in preferences for this uid.
        statistics(uid, UpdateTimePrefs.getUpdateTime(mContext, uid));
    }

    public void statistics(String uid, long updateTime) {
        // Stored before the request goes out so the result callback can find it. A second request
        // for the same uid replaces the time.
        mUpdateTimes.put(uid, updateTime);
        requestStatistics(uid, updateTime);
    }

    public void cancal() {
        stopRequest();
        // Clears the remembered times, so a result that still arrives afterwards is tagged with 0.
        mUpdateTimes.clear();
    }

    @Override
    protected final void onTableStatisticsResult(String uid, String name, ConcurrentHashMap result, int errorCode) {
        GatewayStatistics statistics = null;
        // On any nonzero errorCode, statistics stays null and the remembered time is left in the
        // map.
        if (errorCode == 0) {
            // A null uid skips the lookup, since ConcurrentHashMap rejects null keys. A missing
            // time counts as 0.
            Long updateTime = uid == null ? null : mUpdateTimes.remove(uid);
            statistics = new GatewayStatistics(uid);
            if (result != null) {
                for (Object o : result.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    TableLoadStatistics table = (TableLoadStatistics) entry.getValue();
                    // Each entry maps a table name to a TableLoadStatistics, whose totalIndex and
                    // totalPage are copied: totalIndex 45 and totalPage 3 become
                    // BaseStatistics(45, 3).
                    statistics.addTable((String) entry.getKey(), new BaseStatistics(table.totalIndex, table.totalPage),
                            updateTime == null ? 0 : updateTime);
                }
            }
        }
        onStatisticsResult(uid, name, statistics, errorCode);
    }

    protected abstract void onStatisticsResult(String uid, String model, GatewayStatistics statistics, int result);
}
