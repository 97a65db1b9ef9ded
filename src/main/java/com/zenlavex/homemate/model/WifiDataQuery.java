/*
 * Reads a family's wifi device data page by page through the shared paged reader. For each page it
 * builds a QueryWifiDeviceDataEvent for the registered listener. The family id goes in the
 * reader's uid slot, and no table name is given when a page is requested; a table name can come
 * back with each page result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.model.loadtable.ControlTimeout;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页读取服务器上家庭的wifi设备数据，保存后把每页结果交给监听者
 */
public class WifiDataQuery extends PagedReadRequest {
    /**
     * Volatile so a listener set on one thread is seen by whichever thread delivers page results.
     */
    private volatile EventDataListener eventDataListener;
    private final Context mContext;

    public WifiDataQuery(Context context) {
        super(context);
        mContext = context;
    }

    public void setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }

    /**
     * @param familyId       家庭
     * @param lastUpdateTime 上次更新时间(秒)
     * @param pageIndex      页码
     * @param dataType       all/add/modify/delete
     */
    public void queryWifiDeviceData(String userId, String familyId, long lastUpdateTime, int pageIndex, String dataType) {
        // The family id fills readPage's uid slot with a null table name, and lastUpdateTime goes
        // last as the update time.
        readPage(familyId, null, pageIndex, dataType, lastUpdateTime);
    }

    public void stopQuery() {
        cancelAll();
    }

    @Override
    protected void onPageReadResult(String uid, String tableName, String dataType, int pageIndex, int totalPage, List results, int result) {
        // Stays 0 when the result carries no table name or the read failed.
        long latestUpdateTime = 0;
        List<String> tableNames = new ArrayList<String>();
        if (!StringUtil.isEmpty(tableName)) {
            tableNames.add(tableName);
            if (result == 0) {
                // Only a successful page with a table name yields a time, which ControlTimeout
                // derives from that page's results.
                latestUpdateTime = ControlTimeout.getUploadWaitTime(mContext, uid, tableName, results);
            }
        }
        // Read once into a local, so a concurrent setEventDataListener(null) cannot clear it
        // between the check and the call.
        EventDataListener listener = eventDataListener;
        if (listener != null) {
            listener.onResultReturn(new QueryWifiDeviceDataEvent(uid, result, pageIndex, totalPage,
                    latestUpdateTime, tableNames));
        }
    }
}
