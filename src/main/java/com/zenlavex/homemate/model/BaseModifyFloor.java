/*
 * Sends a floor-rename update and, when the reply succeeds, writes the returned floor to the local
 * database before reporting back. startModifyFloor records which uid each request serial belongs
 * to, because onEventMainThread has only the reply's serial to go on. The handler looks the uid
 * up, removes the entry, and calls onModifyFloorResult and any eventDataListener. Send failures
 * are posted as a FloorEvent with code 9 and a null floor, so they pass through the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.event.FloorEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseModifyFloor extends RequestManager {

    private static final String TAG = BaseModifyFloor.class.getSimpleName();

    private Context mContext;

	/**
	 * Maps a request serial (boxed Integer) to its uid. An entry lives from the send until its
	 * reply is handled, and a later request with the same serial replaces the earlier uid.
	 */
	private Map mSerialToUids;

    public BaseModifyFloor(Context mContext) {
        this.mContext = mContext;
		mSerialToUids = new HashMap();
		mSerialToUids.clear();
    }

    /**
     * 修改楼层返回
     */
    public abstract void onModifyFloorResult(String uid, int serial, int result);

	public void startModifyFloor(String username, String uid, String floorId, String floorName) {
	    Command command = CommandFactory.buildFloorUpdate(mContext, uid, username, floorId, floorName);
        int serial = command.getSerial();
        // Recorded before the request goes out so the reply handler can recover the uid from the
        // serial alone.
        mSerialToUids.put(serial, uid);
        doRequestAsync(mContext, BaseModifyFloor.this, command);
	}

	/**
	 * 请求异常时抛出修改楼层结果事件.
	 * @param serverOrUid
	 * @param serial
	 * @param errorCode     错误码
	 */
    @Override
    protected final void onAsyncException(String serverOrUid, int serial, int errorCode) {
        EventBus.getDefault().post(new FloorEvent(9, serial, errorCode, null));
    }

    /**
	 * 修改楼层结果
	 * 
	 * @param floorEvent
	 *            事件数据
	 */
    public final void onEventMainThread(FloorEvent floorEvent) {
        int serial = floorEvent.getSerial();
        if (needProcess(serial) && floorEvent.getCmd() == 9) {
            unregisterEvent(BaseModifyFloor.this);
            int result = floorEvent.getResult();
            // The reply is handled here only when isUpdateData(serial, result) returns false;
            // otherwise this method does nothing more.
            if (!isUpdateData(serial, result)) {
                stopRequest(serial);
                unregisterEvent(BaseModifyFloor.this);
                // A serial with no entry, or one mapped to an empty uid, leaves the database and
                // both callbacks untouched.
                if (mSerialToUids.containsKey(serial)) {
                    String uid = (String) mSerialToUids.get(serial);
                    if (!StringUtil.isEmpty(uid)) {
                        mSerialToUids.remove(serial);
                        // Only result 0 writes the floor; a failure, including the posted
                        // exception event whose floor is null, leaves the database alone.
                        if (floorEvent.getResult() == 0) {
                            new FloorDao().updateFloor(floorEvent.getFloor());
                        }
                        onModifyFloorResult(uid, serial, floorEvent.getResult());
                        if (eventDataListener != null) {
                            eventDataListener.onResultReturn(floorEvent);
                        }
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

}
