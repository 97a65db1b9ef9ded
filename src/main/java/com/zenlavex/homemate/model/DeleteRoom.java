/*
 * Abstract request that deletes a room and handles the reply. startDeleteRoom records the uid and
 * sends the command. The reply arrives on EventBus as a StringPayloadEvent with cmd 13; on result
 * 0 the local room row is deleted, then onDeleteRoomResult and any eventDataListener are told.
 * Failures are posted as the same event type with an empty payload.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.StringPayloadEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 删除房间
 */
public abstract class DeleteRoom extends RequestManager {

    private static final String TAG = DeleteRoom.class.getSimpleName();
    private String mUid;
    private Context mContext;

    public DeleteRoom(Context context){
        mContext=context;
    }
    /**
     * 删除房间返回结果
     *
     * @param uid    uid
     * @param serial 请求序列号
     * @param result 结果值
     */
    public abstract void onDeleteRoomResult(String uid, int serial, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // cmd 13 matches the check in onEventMainThread, so a failure reaches the same handler.
        StringPayloadEvent stringPayloadEvent = new StringPayloadEvent(13, serial, result, "");
        EventBus.getDefault().post(stringPayloadEvent);
    }

    public final void onEventMainThread(StringPayloadEvent stringPayloadEvent) {
        int serial = stringPayloadEvent.getSerial();
        if (needProcess(serial) && stringPayloadEvent.getCmd() == 13) {
            // Unregistering happens before isUpdateData is checked, so after the first matching
            // reply this instance receives no further events.
            unregisterEvent(this);
            if (!isUpdateData(serial, stringPayloadEvent.getResult())) {
                stopRequest(serial);
                if (stringPayloadEvent.getResult() == 0) {
                    RoomDao roomDao = new RoomDao();
                    // The reply payload is passed to the delete as the key alongside the uid
                    // stored by startDeleteRoom.
                    roomDao.delete(mUid, stringPayloadEvent.getPayload());


                }
                onDeleteRoomResult(mUid, serial, stringPayloadEvent.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(stringPayloadEvent);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:"
                    + mSerials);
        }
    }

    /**
     * 删除房间
     *
     * @param homeId homeId
     * @param uid    uid 网关id或者userId
     * @param roomId 房间id
     */
    public void startDeleteRoom(String homeId, String uid, String roomId) {
        mUid = uid;
        Command command = CommandFactory.buildRoomDelete(mContext, uid,
                homeId, roomId);
        command.getSerial();
        doRequestAsync(mContext,this, command);
    }

}
