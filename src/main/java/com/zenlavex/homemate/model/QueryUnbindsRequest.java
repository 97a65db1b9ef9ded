/*
 * Queries the server for unbound wifi devices of one model and reports them through
 * onUnbindsResult. queryWifiSockets resets the retry budget and starts a QueryUnbindsThread, which
 * either requests a key first, with onRequestKeyResult then sending the query, or sends the query
 * right away. Replies and send failures both arrive as ItemListEvent with command type 66 in
 * onEventMainThread. There an empty or failed result triggers another query until the retry budget
 * is used up.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.ItemListEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 查询802.11未绑定的设备。{@link #onUnbindsResult(ArrayList, int, int)}.
 */
public class QueryUnbindsRequest extends KeyRequestModel {
    private static final String TAG = QueryUnbindsRequest.class.getSimpleName();
    /**
     * With a budget of 1, at most two unbind queries are sent per queryWifiSockets call.
     */
    private static int defaultRetryCount = 1;
    private int retryCount;
    private Context mContext;
    private boolean configAp;
    private String deviceModel;

    public QueryUnbindsRequest(Context context) {
        super(context);
    }

    final void sendUnbindQuery() {
        Command command = CommandFactory.buildDeviceTypeQuery(mContext, deviceModel);
        // The counter is decremented before each send. With the default of 1, the first send
        // leaves 0 and the second leaves -1, and onEventMainThread stops retrying once it sees -1.
        --retryCount;
        doRequestAsync(mContext, this, command);
    }


    /**
     * 查询wifi设备.
     *
     * @param isConfigAp 是否先请求密钥
     */
    public void queryWifiSockets(Context context, boolean isConfigAp) {
        this.configAp = false;
        LogUtil.d(TAG, "QueryUnbinds.queryWifiSockets");
        // The retry budget and context must be set before the thread starts, because
        // sendUnbindQuery reads both.
        retryCount = defaultRetryCount;
        mContext = context;
        this.deviceModel = "E10";
        new QueryUnbindsThread(this, isConfigAp).start();
    }

    /**
     * 查询未绑定的802.11设备.
     *
     * @param deviceIds 设备ID列表
     * @param result    搜索结果.{@link com.zenlavex.homemate.data.ErrorCode}
     */
    public void onUnbindsResult(ArrayList deviceIds, int serial, int result) {

    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // A send failure is posted as an ItemListEvent with no items, so it goes through the same
        // result and retry handling as a reply.
        EventBus.getDefault().post(new ItemListEvent(null, 66,
                serial, errorCode));
    }

    public final void onEventMainThread(ItemListEvent event) {
        LogUtil.d(TAG, "QueryUnbinds.onEventMainThread event.getDeviceUnbindList() = "
                + event.getItems());
        LogUtil.d(TAG, "QueryUnbinds onEventMainThread configAp:" + configAp);
        int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 66) {
            // Pending requests are stopped and this instance is unregistered before deciding
            // whether to send again.
            stopRequest();
            unregisterEvent(this);
            if (!configAp) {
                int result = event.getResult();
                ArrayList list = event.getItems();
                // Only result 0 with a non-empty list counts as found. Anything else is retried
                // while retryCount is still 0 or more, and is otherwise reported as it stands.
                if (result == 0 && list != null && list.size() != 0) {
                    onUnbindsResult(event.getItems(), serial, result);
                } else {
                    if (retryCount < 0) {
                        onUnbindsResult(event.getItems(), serial, result);
                    } else {
                        sendUnbindQuery();
                    }
                }
            }
            // The listener receives every matched event, including ones that lead to a retry.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal."
                    + "reSerial:" + serial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestKeyResult(int errorCode) {
        // If the key request fails, the failure is reported with a null list and serial 0, and no
        // query is sent.
        if (errorCode == 0) {
            sendUnbindQuery();
        } else {
            onUnbindsResult(null, 0, errorCode);
        }
    }
}
