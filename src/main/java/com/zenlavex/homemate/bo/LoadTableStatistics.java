/*
 * Tracks how far loading of one table for one uid has progressed. Callers record each finished
 * page index with addFinishPage(int), and tally per-type page and row counts with
 * addFinishPage(String) and addFinishCount. isReadTableFinish compares the number of distinct
 * finished pages with the page count in BaseStatistics, which must first be set through
 * setStatistics. Page-set access locks on a static string shared by every instance, while the
 * per-type arrays and isReadPageIndex lock on the instance itself.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.bo.statistics.BaseStatistics;
import com.zenlavex.homemate.util.Logger;
import com.zenlavex.homemate.util.StringUtil;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 记录读取的进度
 */

public class LoadTableStatistics implements Serializable {
    private static final String TAG = LoadTableStatistics.class.getSimpleName();
    private static final long serialVersionUID = 4091964003904689296L;
    private static final String READ_LOCK = "readLock";
    private String uid;
    private String tableName;
    private long updateTime;
    /**
     * Stores distinct page indexes as boxed Integers, so recording the same page twice still
     * counts once toward completion.
     */
    private volatile Set readPages = new HashSet();
    private volatile int pageIndexCount = 0;
    /**
     * 记录添加、修改、删除的总页数
     */
    private int[] finishPageArray = new int[4];
    /**
     * 记录添加、修改、删除的总条数
     */
    private int[] finishCountArray = new int[4];
    private BaseStatistics statistics;

    /**
     * 检查是否已经读取了某一页数据
     *
     * @param pageIndex
     * @return true表示已经读取,false表示未读取.
     */
    public synchronized boolean isReadPageIndex(int pageIndex) {
        return readPages.contains(pageIndex);
    }

    /**
     * Maps add, modify, delete and all to slots 0 to 3 of both arrays. Any other string gives -1,
     * so the callers' array access then throws ArrayIndexOutOfBoundsException.
     */
    private int getTypeIndex(String type) {
        int typeIndex = -1;
        if (type.equals("add")) {
            typeIndex = 0;
        } else if (type.equals("modify")) {
            typeIndex = 1;
        } else if (type.equals("delete")) {
            typeIndex = 2;
        } else if (type.equals("all")) {
            typeIndex = 3;
        }
        return typeIndex;
    }

    public int getFinishAddPage() {
        return finishPageArray[0];
    }

    public int getFinishModifyPage() {
        return finishPageArray[1];
    }

    public int getFinishDeletePage() {
        return finishPageArray[2];
    }

    public void addFinishPage(String type) {
        if (!StringUtil.isEmpty(type)) {
            synchronized (this) {
                int typeIndex = getTypeIndex(type);
                int page = finishPageArray[typeIndex];
                page++;
                finishPageArray[typeIndex] = page;
            }
        }
    }

    /**
     * For example, calling addFinishCount("add", 20) twice raises slot 0 from 0 to 40. The count
     * is added as given, so a negative count lowers the total.
     */
    public void addFinishCount(String type, int count) {
        if (!StringUtil.isEmpty(type)) {
            synchronized (this) {
                int typeIndex = getTypeIndex(type);
                int finishCount = finishCountArray[typeIndex];
                finishCount = finishCount + count;
                finishCountArray[typeIndex] = finishCount;
            }
        }
    }

    /**
     * 检查表数据是否加载完毕
     *
     * @return true表示已经加载完毕, false表示未加载完毕.
     */
    public boolean isReadTableFinish() {
        boolean isReadFinish;
        // Locking on READ_LOCK keeps the size check consistent with concurrent addFinishPage(int)
        // calls.
        synchronized (READ_LOCK) {
            if (statistics == null) {
                throw new NullPointerException("Please set the BaseStatistics by LoadTableStatistics#setStatistics(BaseStatistics statistics)");
            }
            // With pageCount 5, the table is finished once five distinct indexes, say 0 to 4, are
            // recorded. A pageCount of 0 means there is nothing to load, so it counts as finished.
            if (statistics.pageCount == 0 || readPages.size() == statistics.pageCount) {
                isReadFinish = true;
            } else {
                isReadFinish = false;
            }
            if (!isReadFinish) {
                Logger.debug(TAG, "isReadTableFinish()-" + uid + "'s " + tableName + " isn't load finish.statistics:" + statistics);
            }
        }
        return isReadFinish;
    }

    /**
     * 即便statistics为null也返回true.
     */
    public synchronized boolean isReadTableFinishOrNull() {
        // Short-circuits before isReadTableFinish, so a missing statistics never reaches its
        // NullPointerException.
        return statistics == null || isReadTableFinish();
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void addFinishPage(int pageIndex) {
        synchronized (READ_LOCK) {
            readPages.add(pageIndex);
        }
    }

    /**
     * Returns the live set, not a copy, so later addFinishPage(int) calls show up in it. The lock
     * covers only fetching the reference.
     */
    public Set getReadPages() {
        synchronized (READ_LOCK) {
            return readPages;
        }
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public BaseStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(BaseStatistics statistics) {
        this.statistics = statistics;
    }

    public int getPageIndexCount() {
        synchronized (READ_LOCK) {
            return pageIndexCount;
        }
    }

    public void setPageIndexCount(int pageIndexCount) {
        synchronized (READ_LOCK) {
            this.pageIndexCount = pageIndexCount;
        }
    }

    public int[] getFinishPageArray() {
        return finishPageArray;
    }

    public int[] getFinishCountArray() {
        return finishCountArray;
    }

    @Override
    public String toString() {
        return "LoadTableStatistics{" +
                "uid='" + uid + '\'' +
                ", tableName='" + tableName + '\'' +
                ", updateTime=" + updateTime +
                ", readPages=" + readPages +
                ", pageIndexCount=" + pageIndexCount +
                '}';
    }
}
