/*
 * Sends a request to rename a room or change its icon, and applies the change locally when the
 * reply succeeds. startModifyRoom stores the uid and sends the command. A reply, or an async
 * failure reposted as a RoomEvent with command 10 and no room, arrives in onEventMainThread. On
 * result 0 that method writes the room carried by the event to RoomDao. It then calls
 * onModifyRoomResult and any eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.RoomEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 房间Model类。
 */
public abstract class RoomModifyModel extends RequestManager {
    private static final String TAG = RoomModifyModel.class.getSimpleName();
    private Context mContext;
    private String mUid;
    public RoomModifyModel(Context context) {
        this.mContext=context;
    }
    public abstract void onModifyRoomResult(String uid, int serial, int result);
    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // Failures carry a null room. The room update below runs only for result 0.
        EventBus.getDefault().post(new RoomEvent(10, serial, result,null));
    }
    public final void onEventMainThread(RoomEvent event) {
        int serial=event.getSerial();
        if (needProcess(serial)&&event.getCmd()==10){
            unregisterEvent(this);
            if (!isUpdateData(serial,event.getResult())){
                stopRequest(serial);
                if (event.getResult()==0){
                    RoomDao dao=new RoomDao();
                    // The local row is updated from the room object in the reply, not from the
                    // values sent in the request.
                    dao.update(event.getRoom());
                }
                // The uid comes from the field set in startModifyRoom. It is not read from the
                // event.
                onModifyRoomResult(mUid, serial,event.getResult());
                if (eventDataListener!=null)
                    eventDataListener.onResultReturn(event);
            }
        }
        else {
            LogUtil.e(TAG,"onEventMainThread()-Serial not equal.reSerial:"+serial+",serial:"+mSerials);
        }
    }

    /**
     * This overload always passes 0 for isAllHomes.
     */
    public void startModifyRoom(String userName,String uid,String roomId,String roomName,String iconId){
        startModifyRoom(userName,uid,roomId,roomName,iconId,0);
    }
    public void startModifyRoom(String userName,String uid,String roomId,String roomName,String iconId,int isAllHomes){
        this.mUid=uid;
        Command command=CommandFactory.buildRoomUpdate(mContext,uid,userName,roomId,roomName,iconId,isAllHomes);
        doRequestAsync(mContext,this,command);
    }
}
