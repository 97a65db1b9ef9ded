/*
 * Reports one page of a paged read of wifi device data: the page index, the total page count, the
 * latest update time found and the tables read. WifiDataQuery builds one after each page and hands
 * it to its listener. All fields are final.
 */
package com.zenlavex.homemate.event;

import java.util.List;

/**
 * 读取服务器wifi设备数据的一页结果
 */
public class QueryWifiDeviceDataEvent extends BaseEvent {
    private final int pageIndex;
    private final int tPage;
    private final long lastUpdateTime;
    private final List<String> tableNames;

    public QueryWifiDeviceDataEvent(String uid, int result, int pageIndex, int tPage, long lastUpdateTime, List<String> tableNames) {
        super(uid, -1, result);
        this.pageIndex = pageIndex;
        this.tPage = tPage;
        this.lastUpdateTime = lastUpdateTime;
        // The list is kept as passed. WifiDataQuery hands in a fresh list for each page, holding
        // zero or one table name.
        this.tableNames = tableNames;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int gettPage() {
        return tPage;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<String> getTableNames() {
        return tableNames;
    }

    @Override
    public String toString() {
        return "QueryWifiDeviceDataEvent{pageIndex=" + pageIndex + ", tPage=" + tPage + ", lastUpdateTime="
                + lastUpdateTime + ", tableNames=" + tableNames + ", " + super.toString() + '}';
    }
}
