/*
 * Serializable pair of a row count and a page count held in public mutable fields;
 * GatewayStatistics copies pageCount into each table's progress entry.
 */
package com.zenlavex.homemate.bo.statistics;

import java.io.Serializable;

/**
 * 一张表需要读取的总条数和总页数
 */
public class BaseStatistics implements Serializable {
    private static final long serialVersionUID = 1L;
    public int count;
    public int pageCount;

    public BaseStatistics(int count, int pageCount) {
        this.count = count;
        this.pageCount = pageCount;
    }

    @Override
    public String toString() {
        return "BaseStatistics{count=" + count + ", pageCount=" + pageCount + '}';
    }
}
