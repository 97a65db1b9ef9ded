/*
 * Requests a user's per-table statistics from the server and delivers them to
 * onTableStatisticsResult, which subclasses override. requestStatistics sends a data-sync command;
 * the reply arrives as a MapDataEvent with command type 3 in onEventMainThread. A send failure
 * becomes a MapDataEvent of the same type with a null map and the error code, so it takes the same
 * path as a reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.MapDataEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取用户的统计数据。{@link #onTableStatisticsResult(String, String, ConcurrentHashMap, int)}.
 */
public class StatisticsRequest extends RequestManager {
    private static final String TAG = StatisticsRequest.class.getSimpleName();
    private Context mContext;

    public StatisticsRequest(Context context) {
        mContext = context;
    }

    /**
     * 获取用户的统计数据.
     *
     * @param uid        用户ID
     * @param updateTime 更新时间
     * @return 返回封装的Command命令
     */
    public Command requestStatistics(String uid, long updateTime) {
        String userName = UserCache.getCurrentUserName(mContext);
        LogUtil.d(TAG, "statistics()-userName:" + userName + ",uid:" + uid + ",updateTime:" + updateTime);
        Command command = CommandFactory.buildDataSyncRequest(mContext, uid, userName, updateTime);
        // The result comes back later through onEventMainThread, not as the return value; the
        // returned command gives callers its serial.
        doRequestAsync(mContext, this, command);
        return command;
    }

    /**
     * 获取用户的统计数据结果回调
     *
     * @param uid    用户ID
     * @param name   用户名
     * @param result 统计数据对应的Map
     * @param errorCode    错误码.{@link com.zenlavex.homemate.data.ErrorCode}
     */
    protected void onTableStatisticsResult(String uid, String name, ConcurrentHashMap result, int errorCode) {

    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        String userName = UserCache.getCurrentUserName(mContext);
        // The user name is read again at failure time, so it reflects whoever is current when the
        // failure is reported.
        MapDataEvent event = new MapDataEvent(uid, userName, 3, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(MapDataEvent event) {
        int serial = event.getSerial();
        // Only command type 3 events with a serial this instance is still waiting for are handled;
        // any other event is logged and ignored.
        if (needProcess(serial) && event.getCmd() == 3) {
            stopRequest(serial);
            LogUtil.i(TAG, "onEventMainThread(" + event.getUid() + ")-statistics:"
                    + event.getDataMap());
            // The callback receives the map together with the result code. On a send failure the
            // map is null and the code is the failure's error code.
            onTableStatisticsResult(event.getUid(),event.getName(), event.getDataMap(),
                    event.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal reSerial:" + serial
                    + ",serial:" + mSerials);
        }
    }
}
