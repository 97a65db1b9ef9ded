/*
 * Keeps the progress of one paged server read: the update time the read started from, the newest
 * update time seen, the total page count and the set of page numbers already read. Because pages
 * are numbered from 1, getUnreadPages lists the gaps in 1..totalPage, and isFinished needs both a
 * known total and no gaps. needReloadAll asks for a fresh start while the total is still unknown
 * or after repeated retries.
 */
package com.zenlavex.homemate.core.load.loadserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 读取服务器wifi设备数据的进度
 */
class LoadStatistics {
    /**
     * 连续检测到丢页超过此次数时从第0页重新读取
     */
    private static final int RELOAD_ALL_RETRIES = 3;
    final long lastUpdateTime;
    volatile long latestUpdateTime;
    volatile int totalPage;
    /**
     * Both handles start at -1, and this class only stores them.
     */
    volatile int checkWhat = -1;
    volatile int timeoutWhat = -1;
    long startTime;
    String familyId;
    private int retries;
    private final Set<Integer> readPages = Collections.synchronizedSet(new HashSet<Integer>());
    private final Set<String> tableNames = Collections.synchronizedSet(new LinkedHashSet<String>());

    LoadStatistics(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    void updateLastUpdateTime(long updateTime) {
        if (updateTime > latestUpdateTime) {
            latestUpdateTime = updateTime;
        }
    }

    void addTableNames(List<String> names) {
        if (names != null) {
            tableNames.addAll(names);
        }
    }

    List<String> getTableNames() {
        synchronized (tableNames) {
            return new ArrayList<String>(tableNames);
        }
    }

    boolean isPageRead(int pageIndex) {
        return readPages.contains(pageIndex);
    }

    void addReadPage(int pageIndex) {
        readPages.add(pageIndex);
    }

    /**
     * 页码从1开始，1到总页数都读到即读完
     */
    boolean isFinished() {
        return totalPage > 0 && getUnreadPages().isEmpty();
    }

    List<Integer> getUnreadPages() {
        List<Integer> pages = new ArrayList<Integer>();
        // For example, totalPage 4 with read pages {1,3} gives [2,4], and totalPage 0 gives an
        // empty list.
        for (int i = 1; i <= totalPage; i++) {
            if (!readPages.contains(i)) {
                pages.add(i);
            }
        }
        return pages;
    }

    void prepareRetry() {
        retries++;
    }

    /**
     * 还不知道总页数，或多次检测仍有丢页时，从头读取
     */
    boolean needReloadAll() {
        // With RELOAD_ALL_RETRIES at 3, the fourth prepareRetry call raises retries to 4 and makes
        // this return true; nothing in this class resets retries.
        return totalPage <= 0 || retries > RELOAD_ALL_RETRIES;
    }

    @Override
    public String toString() {
        return "LoadStatistics{familyId=" + familyId + ", totalPage=" + totalPage + ", readPages=" + readPages
                + ", retries=" + retries + ", tableNames=" + tableNames + '}';
    }
}
