/*
 * Holds the state of one loading session: a TableLoadStatistics per table name, queued message
 * ids, the newest update times seen, and the timeout message id. The table map is replaced as a
 * whole through setTableStatistics. The queries then work out from that map whether loading is
 * finished, which table comes next and which table is idle. pendingWhats is guarded by a private
 * lock and handed out only as copies; the scalar fields are volatile.
 */
package com.zenlavex.homemate.core.load;

import com.zenlavex.homemate.data.TableName;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录正在加载中或者等待加载的数据
 *
 */
public class LoadStatistics {
    public long loadStartTime;//毫秒,加载开始时间
    private final Object lock;
    //key-tableName
    private ConcurrentHashMap<String, TableLoadStatistics> tableStatistics;
    /**
     * Read and written only inside synchronized (lock), including the copy that getPendingWhats
     * returns.
     */
    private ArrayList<Integer> pendingWhats;
    //正要加载或者正在加载的表
    private Set<String> loadingTables;
    private volatile long latestUpdateTime = 0;//服务器主控数据库最晚更新时间,毫秒数
    public volatile long appLatestUpdateTime = 0;//app本地数据库设备最晚更新时间
    public volatile int timeoutWhat = -1;//加载超时的message id

    public LoadStatistics() {
        lock = new Object();
        tableStatistics = new ConcurrentHashMap<>();
        pendingWhats = new ArrayList<>();
        loadingTables = new HashSet<>();
    }

    /**
     * A null name returns null instead of reaching ConcurrentHashMap.get, which throws
     * NullPointerException on a null key; an unknown name also returns null.
     */
    public TableLoadStatistics getTableStatistics(String tableName) {
        if (tableName == null) {
            return null;
        } else {
            return tableStatistics.get(tableName);
        }
    }

    public void addPendingWhat(int what) {
        synchronized (lock) {
            this.pendingWhats.add(what);
        }
    }

    /**
     * Only moves forward: with 1000 stored, an update of 900 or 1000 leaves it at 1000, and 1500
     * replaces it.
     */
    public void updateLatestTime(long updateTime) {
        if (updateTime > latestUpdateTime) {
            this.latestUpdateTime = updateTime;
        }
    }

    /**
     * Swaps the map reference rather than merging, so entries from the previous map are dropped.
     */
    public void setTableStatistics(ConcurrentHashMap<String, TableLoadStatistics> tableStatistics) {
        this.tableStatistics = tableStatistics;
    }

    /**
     * 是否所有的表都加载完成了
     *
     * @return true加载完成
     */
    public boolean isLoadFinish() {
        // An empty map counts as finished, and null entries are skipped rather than treated as
        // unfinished.
        boolean loadFinish = true;
        Iterator<Map.Entry<String, TableLoadStatistics>> entryIterator = tableStatistics.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, TableLoadStatistics> entry = entryIterator.next();
            TableLoadStatistics tableLoadStatistics = entry.getValue();
            if (tableLoadStatistics != null && !tableLoadStatistics.isLoadFinished()) {
                loadFinish = false;
                break;
            }
        }
        if (loadFinish) {
            LogUtil.i("LoadStatistics", "isLoadFinish()-mTableLoadStatistics:" + tableStatistics);
        }
        return loadFinish;
    }

    /**
     * 获取下一次要读取的表名列表，按表读取的顺序排序
     *
     * @return 返回的是要读取的表名列表，idle和loading的表。
     */
    public List<String> getNextTables() {
        // getTableNames returns null for an empty or null map, and that null is passed on to the
        // caller.
        List<String> tableNameList = getTableNames();
        if (tableNameList == null || tableNameList.isEmpty()) {
            return null;
        } else {
            List<String> nextTableList = null;
            List<String> sortList = LoadUtil.sortTables(tableNameList);
            int size = sortList.size();
            // The loop runs once, so the result holds at most the first table of the sorted order.
            // Sorted [a, b, c] gives [a]. No state filter is applied, so that first table may be
            // in any state.
            for (int i = 0; i < 1; i++) {
                if (nextTableList == null) {
                    nextTableList = new ArrayList<>();
                }
                if (size > i) {
                    nextTableList.add(sortList.get(i));
                } else {
                    break;
                }
            }
            return nextTableList;
        }
    }

    /**
     * 页数为0的表也是完成状态
     * @param tableName
     * @return
     */
    public boolean isTableFinished(String tableName) {
        // A table missing from the map counts as finished. A table with totalPage 0 also counts as
        // finished through isLoadFinished.
        if (!tableStatistics.containsKey(tableName)) {
            return true;
        }
        TableLoadStatistics tableStatistics = this.tableStatistics.get(tableName);
        if (tableStatistics != null && !tableStatistics.isLoadFinished()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取正在加载的表名列表
     *
     * @return
     */
    public List<String> getTableNames() {
        List<String> tableNameList;
        if (tableStatistics == null || tableStatistics.isEmpty()) {
            tableNameList = null;
        } else {
            tableNameList = new ArrayList<>();
            for (Map.Entry<String, TableLoadStatistics> entry : tableStatistics.entrySet()) {
                tableNameList.add(entry.getKey());
            }
        }
        return tableNameList;
    }

    /**
     * 获取闲置状态的表名
     *
     * @return
     */
    public String getIdleTable() {
        if (tableStatistics == null || tableStatistics.isEmpty()) {
            return null;
        }
        // The first pass follows the priority order of TableName.SORT_TABLES. The second pass
        // falls back to map iteration order, so idle tables outside that list are still found. The
        // method returns null when no table is IDLE.
        for (String tableName : TableName.SORT_TABLES) {
            if (tableStatistics.containsKey(tableName)) {
                TableLoadStatistics tableStatistics = this.tableStatistics.get(tableName);
                if (tableStatistics != null && tableStatistics.loadState == LoadState.IDLE) {
                    return tableName;
                }
            }
        }
        Iterator<Map.Entry<String, TableLoadStatistics>> entryIterator = tableStatistics.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, TableLoadStatistics> nextEntry = entryIterator.next();
            TableLoadStatistics value = nextEntry.getValue();
            if (value != null && value.loadState == LoadState.IDLE) {
                return nextEntry.getKey();
            }
        }
        return null;
    }

    /**
     * 所有需要读取的主要的表，用于是否加载完成的表
     *
     * @return
     */
    public ArrayList<String> getImportantTables() {
        // The result keeps the order of TableName.IMPORTANT_TABLES and holds only the tables
        // present in the current map.
        ArrayList<String> importantTables = new ArrayList<>();
        for (String tableName : TableName.IMPORTANT_TABLES) {
            if (tableStatistics.containsKey(tableName)) {
                importantTables.add(tableName);
            }
        }
        return importantTables;
    }

    /**
     * 重要的表是否加载完成
     *
     * @return
     */
    public boolean isImportantTablesFinished() {
        // When no important table is present, the list is empty and this returns true.
        List<String> importantTables = getImportantTables();
        for (String tableName : importantTables) {
            if (!isTableFinished(tableName)) {
                return false;
            }
        }
        return true;
    }

    public long getLatestUpdateTime() {
        return latestUpdateTime;
    }

    public ArrayList<Integer> getPendingWhats() {
        synchronized (lock) {
            // Returns a copy, so callers can iterate it without holding the lock while the list
            // keeps changing.
            return (ArrayList<Integer>) pendingWhats.clone();
        }
    }

    public void clearPendingWhats() {
        synchronized (lock) {
            pendingWhats.clear();
        }
    }

    @Override
    public String toString() {
        return "LoadStatistics{" +
                "mTableLoadStatistics=" + tableStatistics +
                ", mLoadingTables=" + loadingTables +
                ", mLatestUpdateTime=" + latestUpdateTime +
                ", appLatestUpdateTime=" + appLatestUpdateTime +
                ", timeoutWhat=" + timeoutWhat +
                '}';
    }
}
