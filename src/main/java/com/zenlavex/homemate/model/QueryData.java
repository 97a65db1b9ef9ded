/*
 * Gives the paged reader a read/stop API. read forwards one page request to readPage, and stopRead
 * cancels everything pending. Each page result reaches subclasses through onReadResult. The final
 * methods stop subclasses from changing this routing.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import java.util.List;

/**
 * 分页读取网关某张表的数据，结果由{@link #onReadResult}返回
 */
public abstract class QueryData extends PagedReadRequest {

    public QueryData(Context context) {
        super(context);
    }

    public final void read(String uid, String tableName, int pageIndex, String dataType, long updateTime) {
        readPage(uid, tableName, pageIndex, dataType, updateTime);
    }

    public final void stopRead() {
        cancelAll();
    }

    @Override
    protected final void onPageReadResult(String uid, String tableName, String dataType, int pageIndex, int totalPage, List results, int result) {
        // totalPage is dropped here, so subclasses see the page index but not the page count.
        onReadResult(uid, tableName, dataType, pageIndex, results, result);
    }

    protected abstract void onReadResult(String uid, String tableName, String dataType, int pageIndex, List list, int result);
}
