/*
 * Tracks one paged table load: which 1-based pages have arrived, how many exist, how often missing
 * data was checked and the newest update time seen. TableLoader records responses here and asks
 * isLoadFinished, isTimeout and isAllPagesQueued to choose between finishing, giving up and
 * re-requesting. The page set and check counter are guarded by one string-literal monitor which,
 * being interned, is shared by every instance.
 */
package com.zenlavex.homemate.model.loadtable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @ClassName LoadTableState
 */
public class LoadTableState {
    /**
     * Handler message ids that TableLoader assigns to this load's timeout and data-loss check;
     * MessageTask compares incoming whats against them.
     */
    public int msgTimeoutWhat;
    public int msgWhat;
    /**
     * 加载数据的Uid。
     */
    public String uid;
    /**
     * 加载的表名。
     */
    public String tableName;

    /**
     * Raw set of boxed Integer page indices; the int arguments autobox on add and contains, so
     * lookups match.
     */
    private Set readPages = new HashSet();
    /**
     * 该表总共的分页数
     */
    public int totalPage = -1;
    /**
     * 检查次数
     */
    public int checkedDataLoseCount;
    /**
     * 请求时传入的更新时间。
     */
    public long updateTime;
    /**
     * 已读取数据中最新的更新时间。
     */
    public long latestUpdateTime;
    /**
     * Set when TableLoader.load starts the load and read by callback to log how long it took.
     */
    public long startTime;

    public LoadTableState() {
    }

    public LoadTableState(String uid, String tableName, long updateTime) {
        this.uid = uid;
        this.tableName = tableName;
        this.updateTime = updateTime;
        totalPage = -1;
        checkedDataLoseCount = 0;
        synchronized ("LoadTableStateLOCK") {
            readPages.clear();
        }
    }

    /**
     * 获取尚未处理的数据分页。
     *
     * @return 尚未处理的分页。
     */
    public List getPendingPages() {
        List pendingPages = new ArrayList();
        if (totalPage > 0) {//分页状态大于0时，才需要去判断哪些page没有读取
            synchronized ("LoadTableStateLOCK") {
                // Pages run from 1 to totalPage inclusive: with totalPage 3 and pages 1 and 3
                // read, the result is [2].
                for (int i = 1; i < totalPage + 1; i++) {
                    if (!readPages.contains(i)) {
                        pendingPages.add(i);
                    }
                }
            }
        }
        return pendingPages;
    }

    /**
     * Mark page read.
     *
     * @param pageIndex the page index
     */
    public final void markPageRead(int pageIndex) {
        synchronized ("LoadTableStateLOCK") {
            readPages.add(pageIndex);
        }
    }

    /**
     * Update latest time.
     *
     * @param updateTime latest update time.
     */
    public void updateLatestTime(long updateTime) {
        // Keeps the largest value seen, so pages arriving out of order never move it backwards.
        this.latestUpdateTime = Math.max(latestUpdateTime,updateTime);
    }

    /**
     * 是否加载完成
     *
     * @return 加载完成，返回true；反之，false
     */
    public boolean isLoadFinished() {
        // totalPage 0 counts as finished with nothing to read, while -1 (unknown) never does.
        return totalPage == 0 || totalPage > 0 && getPendingPages().isEmpty();
    }

    /**
     * Is page read boolean.
     *
     * @param pageIndex the page index
     * @return the boolean
     */
    public boolean isPageRead(int pageIndex) {
        synchronized ("LoadTableStateLOCK") {
            return readPages.contains(pageIndex);
        }
    }

    /**
     * Increment check count.
     */
    public void incrementCheckCount() {
        synchronized ("LoadTableStateLOCK") {
            checkedDataLoseCount += 1;
        }
    }

    /**
     * Is timeout boolean.
     *
     * @return the boolean
     */
    public boolean isTimeout() {
        synchronized ("LoadTableStateLOCK") {
            // checkLoseData increments once per unanswered check, so after four increments the
            // fifth check ends the load.
            return checkedDataLoseCount >= 4;
        }
    }

    /**
     * 总页数未知，或所有分页都尚未读取。
     *
     * @return 是，返回true，反之，返回false。
     */
    public boolean isAllPagesQueued() {
        // Also true when totalPage is 0, because the pending list is then empty.
        return totalPage == -1 || totalPage == getPendingPages().size();
    }

    @Override
    public String toString() {
        return "LoadTableState{" +
                "uid='" + uid + '\'' +
                ", tableName='" + tableName + '\'' +
                ", totalPage=" + totalPage +
                ", updateTime=" + updateTime +
                ", latestUpdateTime=" + latestUpdateTime +
                ", checkedDataLoseCount=" + checkedDataLoseCount +
                ", msgWhat=" + msgWhat +
                ", msgTimeoutWhat=" + msgTimeoutWhat +
                ", readPages=" + readPages +
                '}';
    }
}
