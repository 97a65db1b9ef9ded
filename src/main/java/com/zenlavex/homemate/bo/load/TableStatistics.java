/*
 * Per-table counts of added, modified, deleted and all rows, each with its page count, filled by a
 * single constructor call into public fields.
 */
package com.zenlavex.homemate.bo.load;

import com.zenlavex.homemate.bo.statistics.BaseStatistics;

/**
 * 网关返回的一张表的新增、修改、删除及全部数据的条数和页数
 */
public class TableStatistics extends BaseStatistics {
    public int addNum;
    public int addPageNum;
    public int modifyNum;
    public int modifyPageNum;
    public int deleteNum;
    public int deletePageNum;
    public int allNum;
    public int allPageNum;

    public TableStatistics(int addNum, int addPageNum, int modifyNum, int modifyPageNum,
                           int deleteNum, int deletePageNum, int allNum, int allPageNum) {
        // The base count and pageCount come from allNum and allPageNum, so code that only sees
        // BaseStatistics gets the full-table totals; for example, allNum 120 with allPageNum 3
        // gives count 120 and pageCount 3.
        super(allNum, allPageNum);
        this.addNum = addNum;
        this.addPageNum = addPageNum;
        this.modifyNum = modifyNum;
        this.modifyPageNum = modifyPageNum;
        this.deleteNum = deleteNum;
        this.deletePageNum = deletePageNum;
        this.allNum = allNum;
        this.allPageNum = allPageNum;
    }
}
