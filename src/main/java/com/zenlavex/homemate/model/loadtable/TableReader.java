/*
 * Adapts PagedReadRequest to the loader by passing each page response to
 * TableLoader.processReadData.
 */
package com.zenlavex.homemate.model.loadtable;

import android.content.Context;

import com.zenlavex.homemate.model.PagedReadRequest;

import java.util.List;

/**
 * @ClassName TableReader
 */
class TableReader extends PagedReadRequest {
    final TableLoader loader;

    TableReader(TableLoader loader, Context context) {
        super(context);
        this.loader = loader;
    }

    /**
     * The response's deviceId argument is passed on as the table name.
     */
    @Override
    protected void onPageReadResult(String uid, String deviceId, String dataType, int pageIndex, int tPage, List valueList, int result) {
        loader.processReadData(uid, deviceId, dataType, pageIndex, tPage, valueList, result);
    }
}
