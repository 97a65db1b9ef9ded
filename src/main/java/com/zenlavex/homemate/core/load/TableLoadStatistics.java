/*
 * Tracks one table's progress within a load: the page and index totals from the statistics reply
 * and the page indexes already received. markPageLoaded records a page and sets DONE once the
 * count of distinct pages matches totalPage. The page list is guarded by a private lock and handed
 * out only as copies.
 */
package com.zenlavex.homemate.core.load;

import java.util.ArrayList;

/**
 * 记录某个表中加载统计数据
 *
 */
public class TableLoadStatistics {
    private final Object lock;
    public String uid;
    public String tableName;
    public int totalPage;
    public int totalIndex;
    /**
     * Holds no duplicates, because markPageLoaded adds an index only when it is absent.
     */
    private ArrayList<Integer> loadedPages;
    public volatile LoadState loadState;
    public volatile int checkLoseWhat = -1;//app检测报文丢失的message id
    public volatile int loadWhat = -1;//当前的message id

    public TableLoadStatistics(String uid, String tableName, int totalPage, int totalIndex) {
        lock = new Object();
        loadedPages = new ArrayList<>();
        this.uid = uid;
        this.tableName = tableName;
        this.totalPage = totalPage;
        this.totalIndex = totalIndex;
        synchronized (lock) {
            loadedPages.clear();
        }
        this.loadState = LoadState.IDLE;
    }

    /**
     * Compares counts only: totalPage 3 with pages {0, 1, 2} is finished, and so is {0, 1, 5};
     * totalPage 0 is finished with nothing loaded.
     */
    public boolean isLoadFinished() {
        synchronized (lock) {
            return totalPage == 0 || totalPage == loadedPages.size();
        }
    }

    public boolean isPageLoaded(int pageIndex) {
        synchronized (lock) {
            return loadedPages.contains(pageIndex);
        }
    }

    /**
     * Marking page 1 twice keeps a single entry. The finish check runs after the lock is released
     * and takes the lock again inside isLoadFinished.
     */
    public void markPageLoaded(int pageIndex) {
        synchronized (lock) {
            if (!loadedPages.contains(pageIndex)) {
                loadedPages.add(pageIndex);
            }
        }
        if (isLoadFinished()) {
            this.loadState = LoadState.DONE;
        }
    }

    /**
     * totalPage 2 with no page loaded gives true; totalPage 0 gives false, because hasPages fails.
     */
    public boolean isEmptyTable() {
        //有页数但还没有加载任何一页
        return hasPages() && loadedPages.size() == 0;
    }

    public boolean hasPages() {
        return totalPage > 0;
    }

    public ArrayList<Integer> getLoadedPages() {
        synchronized (lock) {
            return (ArrayList<Integer>) loadedPages.clone();
        }
    }

    @Override
    public String toString() {
        return "TableLoadStatistics{" +
                "uid='" + uid + '\'' +
                ", tableName='" + tableName + '\'' +
                ", totalPage=" + totalPage +
                ", totalIndex=" + totalIndex +
                ", mLoadedPages=" + loadedPages +
                ", loadState=" + loadState +
                ", checkLoseWhat=" + checkLoseWhat +
                '}';
    }
}
