/*
 * Turns push on or off for one owner device (type 1) or for all of them (type 0), and mirrors the
 * reply into the local MessagePush records. startTimerPush remembers each request's type in mTypes
 * under its serial. onAsyncException uses that entry to label the cmd 87 failure event.
 * onEventMainThread removes the entry, applies the change on success and chooses between the
 * all-device and single-device callbacks.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.TimerPushEvent;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:主人设备定时上报请求封装
 */
public abstract class TimerPushModel extends RequestManager {

    private final static String TAG = TimerPushModel.class.getSimpleName();
    private Context mContext;
    /**
     * Maps serial to request type; an entry is removed when its reply is handled.
     */
    private ConcurrentHashMap mTypes = new ConcurrentHashMap();
    private MessagePushDao messagePushDao;


    public TimerPushModel(Context context) {
        mContext = ViHomeApplication.getAppContext();
        messagePushDao = new MessagePushDao();
    }

    /**
     * 设置所有设备推送的返回结果
     *
     * @param result
     */
    public abstract void onAllSetTimerPushResult(int result);


    /**
     * 设置单个设备推送的返回结果
     */
    public abstract void onTimerPushResult(int result);

    /**
     * 开始设置定时上报
     */
    public void startTimerPush(int type, String uid, int isPush) {
        Command command = CommandFactory.buildDevicePushRequest(mContext, type, uid, isPush);
        RequestConfig requestConfig = command.getRequestConfig();
        requestConfig.type = 2;
        if (command != null) {  //记录序列号对应的类型
            mTypes.put(command.getSerial(), type);
        }
        doRequestAsync(mContext, this, command);
    }

    /**
     * 设置主人设备定时上报  0:关闭设备推送 1:开启设备推送
     *
     * @param uid
     */
    public void startSetDeviceTimerPush(String uid, int isPush) {
        startTimerPush(1, uid, isPush);
    }


    /**
     * 设置所有设备定时上报 0:关闭所有设备推送 1:开启所有设备推送
     *
     * @param isPush
     */
    public void startSetAllDeviceTimerPush(int isPush) {
        startTimerPush(0, "", isPush);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // Defaults to 0, the all-devices type, when the serial has no recorded type.
        int type = 0;
        if (mTypes != null && mTypes.containsKey(serial) && mTypes.get(serial) != null) {
            type = (int) mTypes.get(serial);
        }
        TimerPushEvent timerPushEvent = new TimerPushEvent(87, serial, result, type, null);
        EventBus.getDefault().post(timerPushEvent);
    }

    /**
     * 定时上报设置结果
     */
    public final void onEventMainThread(TimerPushEvent timerPushEvent) {
        int reSerial = timerPushEvent.getSerial();
        if (!needProcess(reSerial) || timerPushEvent.getCmd() != 87) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
            return;
        }

        stopRequest(reSerial);
        unregisterEvent(this);

        LogUtil.d(TAG, "onEventMainThread()-TimerPushEvent:" + timerPushEvent);
        // The listener hears about the event before local records change and before the abstract
        // callback runs.
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(timerPushEvent);
        }
        int type = 0 ;
        try {
            // A missing entry makes remove return null, and unboxing it throws; the catch leaves
            // type at 0, so a failure then goes to the all-devices callback.
            type = (int) mTypes.remove(reSerial);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int result = timerPushEvent.getResult();
        if (result == 0) {
            messagePushDao.saveMessagePush(timerPushEvent.getMessagePush());
            // On success, the type on the returned record replaces the one taken from mTypes.
            type = timerPushEvent.getMessagePush().getType();
            int pushSetting = timerPushEvent.getMessagePush().getIsPush();//0:关闭推送  1：开启
            //设置所有设备推送时遍历查询所有体征设备并更新他们的push值
            if (type == 0) {
                // Example: turning all off (isPush 0) sets isPush 0 on every type-1 record of the
                // current user, then updates them in one batch.
                List<MessagePush> messagePushes = messagePushDao.getMessagePushesByUserIdAndType(
                        UserCache.getCurrentUserId(mContext), 1);
                for (MessagePush messagePush : messagePushes) {
                    messagePush.setIsPush(pushSetting);
                }
                messagePushDao.updateMessagePushes(messagePushes);

            } else if (type == 1) {
                if (pushSetting == 0) {//关闭设备推送
                    //如果取消单个体征设备推送,还需要更新 体征总开关的值
                    MessagePush messagePush = messagePushDao.getMessagePushByUserIdAndType(UserCache.getCurrentUserId(mContext), 0);
                    if (messagePush != null) {
                        messagePush.setIsPush(pushSetting);
                        messagePushDao.saveMessagePush(messagePush);
                    }
                }
            }
        }
        // Any type other than 0 goes to the single-device callback.
        if (type == 0) {
            onAllSetTimerPushResult(result);
        } else {
            onTimerPushResult(result);
        }

    }
}
