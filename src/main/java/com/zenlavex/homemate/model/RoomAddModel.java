/*
 * Sends room-add commands and stores the new room when the server accepts it. Each startAddRoom
 * builds the command, records its serial against the given user name in mSerialToUids, then calls
 * doRequestAsync, so each request in flight keeps its own uid. onEventMainThread looks the serial
 * up in that map, removes the entry, saves the room on result 0 and reports the outcome with the
 * room id. onAsyncException feeds failures into the same path as cmd 8 events.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Add room command.
 */
public abstract class RoomAddModel extends RequestManager {
    private static final String TAG = RoomAddModel.class.getSimpleName();
    private Context mContext;

    /**
     * Constructor.
     *
     * @param context
     */
    public RoomAddModel(Context context) {
        super();
        mContext = context;
        // Field initializers run after super() returns and before this line, so the map already
        // exists when it is cleared.
        mSerialToUids.clear();
    }

    /**
     * Keys are boxed Integer serials and values are the user names passed to startAddRoom; an
     * entry is removed once its reply is reported.
     */
    private Map mSerialToUids = new HashMap();

    @Override
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        if (resultCode == ErrorCode.TIMEOUT) {
            resultCode = ErrorCode.TIMEOUT_AR;// 服务器请求超时
        }
        EventBus.getDefault().post(
                new AddRoomEvent(8, serial,
                        resultCode, null));
    }


    public final void onEventMainThread(AddRoomEvent event) {
        int receiveSerial = event.getSerial();
        if (needProcess(receiveSerial) && event.getCmd() == 8) {
            unregisterEvent(this);
            if (!isUpdateData(receiveSerial, event.getResult())) {
                stopRequest(receiveSerial);
                // An event whose serial was never recorded, or whose recorded name is empty,
                // produces neither a callback nor a listener notification.
                if (mSerialToUids.containsKey(receiveSerial)) {
                    String uid = (String) mSerialToUids.get(receiveSerial);
                    if (!StringUtil.isEmpty(uid)) {
                        Room room = event.getRoom();
                        // With the entry removed, a second event with the same serial fails the
                        // containsKey check above.
                        mSerialToUids.remove(receiveSerial);
                        if (event.getResult() == 0) {// Success
                            new RoomDao().insert(room);
                        }

                        // roomId is null when the event has no room, as with the failure event
                        // posted by onAsyncException.
                        onAddRoomResult(uid, receiveSerial, event.getResult(), room == null ? null : room.getRoomId());
                        if (eventDataListener != null) {
                            eventDataListener.onResultReturn(event);
                        }
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + receiveSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 当添加房间成功/失败时,将调用此结果接口.<br>
     *
     * @param uid     用户或主机的UID
     * @param serial  序列号
     * @param result  结果，成功:0
     * @param roomId
     */
    public abstract void onAddRoomResult(String uid, int serial, int result, String roomId);

    /**
     * 添加房间
     *
     * @param roomName 房间名
     * @param userName 用户名或主机UID
     */
    public void startAddRoom(String roomName, String userName, String pic, String floorId) {
        // Passes 0 as isSceneControl; otherwise the same as the five-argument overload.
        Command command = CommandFactory.buildRoomAdd(mContext, userName, roomName, pic, floorId, 0);// 生成完整的命令包
        int serial = command.getSerial();
        // The serial must be recorded before doRequestAsync, because the reply or failure for it
        // is looked up in this map.
        mSerialToUids.put(serial, userName);
        doRequestAsync(mContext, RoomAddModel.this, command);
    }

    /**
     * 添加房间
     *
     * @param roomName 房间名
     * @param userName 用户名或主机UID
     * @param pic      房间图标
     * @param floorId  楼层id
     */
    public void startAddRoom(String roomName, String userName, String pic, String floorId, int isSceneControl) {
        Command command = CommandFactory.buildRoomAdd(mContext, userName, roomName, pic, floorId, isSceneControl);// 生成完整的命令包
        int serial = command.getSerial();
        mSerialToUids.put(serial, userName);
        doRequestAsync(mContext, RoomAddModel.this, command);
    }
}
