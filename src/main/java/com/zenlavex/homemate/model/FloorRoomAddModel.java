/*
 * Sends a floor-list sync command carrying floors and rooms, and on success stores the floors and
 * rooms the server returns. startAddFloorAndRoom records the uid and calls doRequestAsync. The
 * reply, or the cmd 52 event that onAsyncException posts on failure, reaches onEventMainThread.
 * There the reply JSON is walked floor by floor: each floor is saved through FloorDao and each of
 * its rooms is inserted through RoomDao. Only then are onAddFloorAndRoomResult and the listener
 * told.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.core.EntityJsonParser;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.JsonEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加楼层房间
 */
public abstract class FloorRoomAddModel extends RequestManager {
    private static final String TAG = FloorRoomAddModel.class.getSimpleName();
    private Context mContext;

    /**
     * 构造方法
     *
     * @param context
     */
    public FloorRoomAddModel(Context context) {
        super();
        mContext = context;
    }

    private String mUid;

    @Override
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        // Only the timeout code is swapped for this model's own timeout code.
        if (resultCode == ErrorCode.TIMEOUT) {
            resultCode = ErrorCode.TIMEOUT_AFR;// 服务器请求超时
        }
        EventBus.getDefault().post(
                new JsonEvent(52, serial, resultCode,
                        null));
    }

    /**
     * 添加楼层和房间
     *
     * @param appSiteId
     * @param uid
     * @param floorRoomList
     */
    public void startAddFloorAndRoom(String appSiteId, String uid, ArrayList floorRoomList) {
        mUid = uid;
        Command command = CommandFactory.buildFloorListSync(mContext, uid, appSiteId, floorRoomList);
        doRequestAsync(mContext, FloorRoomAddModel.this, command);
    }


    public final void onEventMainThread(JsonEvent event) {
        int receiveSerial = event.getSerial();
        if (needProcess(receiveSerial) && (event.getCmd() == 52)) {
            unregisterEvent(this);
            if (!isUpdateData(receiveSerial, event.getResult())) {
                stopRequest(receiveSerial);
                // Starts as the requested uid; on success it is replaced by the uid in the reply,
                // which is then used both to parse entities and in the callback.
                String uid = mUid;
                try {
                    JSONObject data;
                    if (event.getResult() == 0) {// Success
                        data = event.getJson();
                        // Throws if the reply lacks uid, which jumps to the catch before anything
                        // is saved and leaves uid equal to mUid.
                        uid = data.getString("uid");
                        // A success reply without floorList saves nothing but is still reported
                        // with result 0.
                        if (data.has("floorList")) {
                            String strFloorList = data.getString("floorList");
                            JSONArray floorListArray = new JSONArray(strFloorList);
                            if (floorListArray.length() > 0) {
                                for (int i = 0; i < floorListArray.length(); i++) {
                                    JSONObject floorJson = (JSONObject) floorListArray.get(i);
                                    Floor floor = EntityJsonParser.parseFloor(uid, floorJson);
                                    new FloorDao().saveFloor(floor);
                                    // Each floor object must carry roomList; a floor without it
                                    // throws after that floor itself is saved, so earlier floors
                                    // and this one stay stored while later floors are skipped.
                                    String strRoomList = floorJson.getString("roomList");
                                    JSONArray roomListArray = new JSONArray(strRoomList);
                                    if (roomListArray.length() > 0) {
                                        for (int j = 0; j < roomListArray.length(); j++) {
                                            Room room = EntityJsonParser.parseRoom(uid, (JSONObject) roomListArray.get(j));
                                            new RoomDao().insert(room);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback fires before the listener, on both success and failure.
                onAddFloorAndRoomResult(uid, receiveSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + receiveSerial + ",serial:" + mSerials);
        }
    }


    /**
     * 当添加楼层和房间成功/失败时,将调用此结果接口.<br>
     *
     * @param uid    用户ID
     * @param serial 序列号
     * @param result 结果
     */
    public abstract void onAddFloorAndRoomResult(String uid, int serial, int result);
}
