/*
 * Tracks table-reading progress for one gateway uid. addTable records each table name in insertion
 * order and stores a LoadTableStatistics under the key uid_tableName. getNextTableName walks the
 * names in that order and returns the first one whose entry exists and is not reported done by
 * isReadTableFinishOrNull, so isFinish becomes true once no such table remains. As data arrives,
 * addTableData raises latestUpdateTime to the newest BaseBo update time, and save writes that time
 * to UpdateTimePrefs so the next read can start after it.
 */
package com.zenlavex.homemate.bo.statistics;

import android.content.Context;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.LoadTableStatistics;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个网关所有表的读表统计：每张表的进度(key = uid_tableName)及读到数据的最晚更新时间
 */
public class GatewayStatistics {
    private final String uid;
    /**
     * The LinkedHashSet keeps registration order, and that order decides which table is read next;
     * every access to it goes through a synchronized block on the set.
     */
    private final Set<String> tableNames = new LinkedHashSet<>();
    private final ConcurrentHashMap<String, LoadTableStatistics> tableStatistics = new ConcurrentHashMap<>();
    /**
     * Starts at 0, and save writes nothing while it is still 0.
     */
    private volatile long latestUpdateTime;

    public GatewayStatistics(String uid) {
        this.uid = uid;
    }

    public void addTable(String tableName, BaseStatistics statistics, long updateTime) {
        LoadTableStatistics loadTableStatistics = new LoadTableStatistics();
        loadTableStatistics.setUid(uid);
        loadTableStatistics.setTableName(tableName);
        loadTableStatistics.setUpdateTime(updateTime);
        loadTableStatistics.setStatistics(statistics);
        loadTableStatistics.setPageIndexCount(statistics.pageCount);
        synchronized (tableNames) {
            tableNames.add(tableName);
        }
        // Registering the same table twice leaves one name in the set but replaces the map entry
        // with the new progress object.
        tableStatistics.put(getKey(uid, tableName), loadTableStatistics);
    }

    public String getKey(String uid, String tableName) {
        return uid + "_" + tableName;
    }

    public ConcurrentHashMap getTableStatistics() {
        return tableStatistics;
    }

    public Set<String> getTableNames() {
        synchronized (tableNames) {
            // Returns a copy, so callers can iterate without holding the lock while addTable runs
            // on another thread.
            return new LinkedHashSet<>(tableNames);
        }
    }

    /**
     * 以uid重新生成key的各表进度
     */
    public Map<String, LoadTableStatistics> getLoadTableStatistics(String uid, GatewayStatistics statistics) {
        ConcurrentHashMap<String, LoadTableStatistics> result = new ConcurrentHashMap<>();
        for (String tableName : statistics.getTableNames()) {
            // Each entry is read under the source object's own uid and stored again under the
            // given uid; for example, source uid A and target uid B turn A_device into B_device.
            // Tables without an entry are left out.
            LoadTableStatistics value = statistics.tableStatistics.get(statistics.getKey(statistics.uid, tableName));
            if (value != null) {
                result.put(getKey(uid, tableName), value);
            }
        }
        return result;
    }

    public String getNextTableName() {
        for (String tableName : getTableNames()) {
            LoadTableStatistics value = tableStatistics.get(getKey(uid, tableName));
            if (value != null && !value.isReadTableFinishOrNull()) {
                return tableName;
            }
        }
        return null;
    }

    public boolean isFinish() {
        return getNextTableName() == null;
    }

    public void addTableData(String tableName, List list) {
        if (list != null) {
            for (Object o : list) {
                // Items that are not BaseBo are skipped, and a null or empty list leaves the time
                // unchanged.
                if (o instanceof BaseBo) {
                    long updateTime = ((BaseBo) o).getUpdateTime();
                    if (updateTime > latestUpdateTime) {
                        latestUpdateTime = updateTime;
                    }
                }
            }
        }
    }

    /**
     * 保存读到数据的最晚更新时间，下次只读之后的数据
     */
    public void save(Context context) {
        // If no BaseBo data was seen, nothing is written, so the time saved by an earlier read
        // stays in place.
        if (latestUpdateTime > 0) {
            UpdateTimePrefs.saveUpdateTime2(context, uid, latestUpdateTime);
        }
    }

    @Override
    public String toString() {
        return "GatewayStatistics{uid=" + uid + ", tables=" + tableStatistics + '}';
    }
}
