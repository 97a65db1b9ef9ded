/*
 * Deletes a floor on a gateway and, on success, removes it from the local floor table.
 * startDeleteFloor records which gateway uid each request serial belongs to and then sends the
 * command. The reply, or an async failure turned into a NameEvent with command 12, arrives in
 * onEventMainThread. That method matches the serial, drops the mapping and passes uid, result and
 * floor name to onDeleteFloorResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.event.NameEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public abstract class DeleteFloorTask extends RequestManager {
    private final static String TAG = DeleteFloorTask.class.getSimpleName();
    private Context mContext;
    /**
     * Maps a request serial to the gateway uid it was sent to; each entry is removed once its
     * reply is handled.
     */
    private Map<Integer, String> mSerialToUids = new HashMap<Integer, String>();

    public DeleteFloorTask(Context context) {
        super();
        this.mContext = context;
        mSerialToUids.clear();
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String threadName, final int serial, int errorCode) {
        // Failure events carry a null name, so on errors subclasses receive null as the floor
        // name.
        EventBus.getDefault().post(new NameEvent(12, serial, errorCode, null));
    }

    public final void onEventMainThread(NameEvent event) {
        final int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 12) {// 必须判断消息是否是当前页面已连接服务器的线程请求过来的
            unregisterEvent(this);
            // When isUpdateData returns true the event is dropped here: the request is not stopped
            // and no callback runs, though the object is already unregistered.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                // A serial with no stored uid, or one mapped to an empty uid, produces no callback
                // at all.
                if (mSerialToUids.containsKey(serial)) {
                    String uid = mSerialToUids.get(serial);
                    if (!StringUtil.isEmpty(uid)) {
                        mSerialToUids.remove(serial);
                        if (event.getResult() == 0) {
                            // The floor row is deleted only on result 0, using the gateway uid
                            // from the map and the name carried by the event.
                            new FloorDao().deleteFloor(uid, event.getName());
                        }
                        onDeleteFloorResult(uid, serial, event.getResult(), event.getName());
                        if (eventDataListener != null) {
                            eventDataListener.onResultReturn(event);
                        }
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    public void onDeleteFloorResult(int serial) {
    }

    /**
     * onDeleteFloorResult
     *
     * @param uid    网关uid
     * @param serial Socket Serial
     * @param result 结果码，0 表示成功
     * @param name   floor name
     */
    public abstract void onDeleteFloorResult(String uid, int serial, int result, String name);

    /**
     * 发送请求
     *
     * @param id     楼层的id
     * @param uid    网关的uid
     * @param userId UserId
     */
    public void startDeleteFloor(String id, String uid, String userId) {
        Command command = CommandFactory.buildFloorRoomQuery(mContext, uid, id, userId);
        int serial = command.getSerial();
        // The serial is read from the built command before sending, so the mapping exists before
        // any reply can arrive.
        mSerialToUids.put(serial, uid);
        doRequestAsync(mContext, this, command);
    }

}
