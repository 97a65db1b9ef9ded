/*
 * Sends a change to a device's room, name and type, then writes those values to the local device
 * table once the reply succeeds. updateDeviceInfo keeps the new values in fields because the reply
 * event carries only the result and an update time. onEventMainThread reads the fields back and
 * saves them with that time. onAsyncException posts failures as a cmd 104 event, so they take the
 * same handler path.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.UpdateTimeEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改设备名称,类型,房间资料
 */
public class DeviceUpdateModel extends RequestManager {
    private static final String tag = DeviceUpdateModel.class.getSimpleName();
    private DeviceDao modelDao;
    private int type;
    private String roomId;
    private String uid;
    private String name;


    public DeviceUpdateModel() {
        modelDao = new DeviceDao();
    }

    /**
     * @param userName 用户名
     * @param userId   用户ID
     * @param roomId   房间ID
     * @param uid      设备的UID
     * @param name     设备名
     * @param type     设备类型
     * @param online   设备在线状态
     */
    public void updateDeviceInfo(String userName, String userId, String roomId, String uid, final String name, int type, int online, int valid, int streamId) {
        // Only the latest call's values are kept, so if two updates overlap, a successful reply
        // saves whichever values were set last.
        this.roomId = roomId;
        this.uid = uid;
        this.name = name;
        this.type = type;
        Command command = CommandFactory.buildSceneUpdate(mContext,
                userName, userId, roomId, uid, name, type, online, valid, streamId);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 设置默认服务器超时事件
     */
    @Override
    protected void onAsyncException(String uid, int serial, int result) {
        // A zero update time is carried because the time is only read when the result is 0.
        UpdateTimeEvent event = new UpdateTimeEvent(uid, 104, serial,
                result, 0L);
        EventBus.getDefault().post(event);
    }

    /**
     * 修改设备资料收到反馈后的操作
     */
    public final void onEventMainThread(UpdateTimeEvent updateTimeEvent) {
        int reSerial = updateTimeEvent.getSerial();
        if (!needProcess(reSerial) || updateTimeEvent.getCmd() != 104) {
            LogUtil.e(tag, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
            return;
        }
        // stopRequest is called here without a serial, while most handlers in these models pass
        // reSerial.
        stopRequest();
        unregisterEvent(this);
        String uid = updateTimeEvent.getUid();
        int result = updateTimeEvent.getResult();
        if (result == 0) {
            long updateTime = updateTimeEvent.getUpdateTime();
            // Saves the uid stored by updateDeviceInfo, not the event's uid, together with the
            // update time taken from the reply.
            modelDao.save(roomId, this.uid, name, type, updateTime);
        }

        if (eventDataListener != null) {
            eventDataListener.onResultReturn(updateTimeEvent);
        }
    }

}
