/*
 * Queries the status of a list of clothes-horse devices and saves the answer locally. queryStatus
 * sends one list-query command. The command-100 reply with a matching serial stops the request and
 * unregisters this object. When the result is 0 and the list is non-empty, the returned statuses
 * are written to both status tables. The event is then passed to the event data listener.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.ClotheShorseDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseListEvent;
import com.zenlavex.homemate.model.RequestManager;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 晾衣架状态查询。
 */
public class ClotheShorseStatusQuery extends RequestManager {
    private static final String TAG = ClotheShorseStatusQuery.class.getSimpleName();
    private Context mContext;

    public ClotheShorseStatusQuery(Context mContext) {
        this.mContext = mContext;
    }

    private void sendQuery(List deviceLists) {
        Command command = CommandFactory.buildDeviceListQuery(mContext ,deviceLists);
        // A null or empty list sends nothing: the serial is registered by hand and failure code
        // 354 is posted with a null uid, so the caller still gets one callback through
        // onEventMainThread.
        if (deviceLists == null || deviceLists.size() == 0) {
            registerEvent(this);
            mSerials.add(command.getSerial());
            onAsyncException(null, command.getSerial(), 354);
        } else {
            doRequestAsync(mContext, this, command);
        }
    }


    public void queryStatus(List deviceLists) {
        LogUtil.d(TAG, "QueryClotheShorseStatus.queryClotheShorseStatus" +
                " deviceLists = " + deviceLists);
        sendQuery(deviceLists);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        // The uid argument is dropped; every list event posted from here carries a null uid.
        EventBus.getDefault().post(new ClotheShorseListEvent(null, 100, serial, resultCode));
    }

    /**
     * @param event 晾衣架状态查询返回事件
     */
    public final void onEventMainThread(ClotheShorseListEvent event) {
        LogUtil.d(TAG, "QueryClotheShorseStatus.onEventMainThread " +
                "event.getClotheShorseStatusList() = " + event.getList());
        int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 100) {
            stopRequest();
            unregisterEvent(this);
            int resultCode = event.getResult();
            ArrayList statuses = event.getList();
            // A successful reply with no statuses still reaches the listener but leaves the stored
            // data unchanged.
            if (resultCode == 0 && statuses != null && statuses.size() != 0) {
                new ClotheShorseStatusDao().saveAllStatus(statuses);
                new ClotheShorseDao().saveAllStatuses(statuses);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:"
                    + mSerials);
        }
    }


}
