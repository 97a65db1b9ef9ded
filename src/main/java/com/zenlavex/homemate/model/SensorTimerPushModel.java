/*
 * Sets scheduled report and push settings for sensor devices, for one device or for all of them,
 * and keeps the local MessagePush records in step with the reply. Each public setter records a
 * request type in a field and sends through startTimerPush. The cmd 97 reply, or the failure event
 * posted by onAsyncException, reaches onEventMainThread. That handler stops the request,
 * unsubscribes, tells the listener, updates stored push records on success and picks one of the
 * two abstract callbacks.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.SensorTimerPushEvent;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Description:传感器设备定时上报请求封装-设置单个设备定时上报  /  设置所有设备定时上报
 */
public abstract class SensorTimerPushModel extends RequestManager {

    private final static String TAG = SensorTimerPushModel.class.getSimpleName();
    private Context mContext;
    private MessagePushDao messagePushDao;
    /**
     * Set by the all-device call (2), the five-argument single-device call (3) and the
     * four-argument overload (its type argument).
     */
    private int type; // 最近一次请求的类型，请求失败时用于选择回调


    public SensorTimerPushModel(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 抽象方法
     */
    public abstract void onSensorTimerPushResult(int result, int type);

    /**
     * 抽象方法
     */
    public abstract void onAllSensorSetTimerPushResult(int result);


    /**
     * 开始设置定时上报
     */
    public void startTimerPush(int type, String uid, int recordInterval, int presenceInterval, String beginDate, String endDate, int weekSet) {
        // startTimerPush does not record the type itself, so a failure of a direct call is routed
        // by whichever type a setter stored last.
        Command command = CommandFactory.buildAuthorizationSchedule(mContext, type, uid, recordInterval,
                presenceInterval, beginDate, endDate, weekSet);
        RequestConfig requestConfig = command.getRequestConfig();
        requestConfig.type = 2;
        doRequestAsync(mContext, this, command);
    }


    public void startSetDeviceTimerPush(String uid, int recordInterval, String beginDate, int type) {
        this.type = type;
        // The caller's interval goes into the presence-interval slot and the record interval is
        // sent as 0. An empty or null begin time becomes "00:00:00", the end time is always
        // "00:00:00", and 0xff is the week set.
        if (TextUtils.isEmpty(beginDate)) {
            startTimerPush(type, uid, 0, recordInterval, "00:00:00", "00:00:00", 0xff);
        } else {
            startTimerPush(type, uid, 0, recordInterval, beginDate, "00:00:00", 0xff);
        }
    }

    public void startSetAllDeviceTimerPush(int recordInterval) {
        // Type 2 with an empty uid addresses all devices; the reply handler uses the same 2 to
        // update every type-3 record.
        type = 2;
        startTimerPush(2, "", 0, recordInterval, "00:00:00", "00:00:00", 0xff);
    }

    /**
     * 设置传感器设备定时上报
     *
     * @param uid      设备uid不能为空，所有设备传""
     * @param interval 反馈时间间隔
     * @param begin    开始时间(hh:mm:ss)
     * @param end      停止时间(hh:mm:ss)
     * @param flag     定时器标记
     */
    public void startSetDeviceTimerPush(String uid, int interval, String begin, String end, int flag) {
        type = 3;
        startTimerPush(3, uid, 0, interval, begin, end, flag);
    }


    /****************** 注册监听事件用到的 ********************/
    /**
     * RequestManager 抽象方法：
     * 设置默认服务器超时事件
     */
    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // The failure event carries the request's serial, a push value of -1 and no MessagePush.
        // With a non-zero result it takes the failure branch below, which does not read the
        // record.
        SensorTimerPushEvent sensorTimerPushEvent = new SensorTimerPushEvent(
                97, serial, result, -1, null);
        EventBus.getDefault().post(sensorTimerPushEvent);
    }

    /**
     * 普通循环report返回的事件
     *
     * @param sensorTimerPushEvent
     */
    public final void onEventMainThread(SensorTimerPushEvent sensorTimerPushEvent) {
        int reSerial = sensorTimerPushEvent.getSerial();
        if (!needProcess(reSerial) || sensorTimerPushEvent.getCmd() != 97) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
            return;
        }
        stopRequest(reSerial);

        unregisterEvent(this);
        // The listener is told before any local record changes and before the abstract callbacks
        // run.
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(sensorTimerPushEvent);
        }

        if (sensorTimerPushEvent.getResult() == 0) {
            messagePushDao = new MessagePushDao();
            messagePushDao.saveMessagePush(sensorTimerPushEvent.getMessagePush());
            // On success, the type on the returned record chooses the branch, not the stored
            // field.
            int userModel = sensorTimerPushEvent.getMessagePush().getType();
            int pushSetting = sensorTimerPushEvent.getMessagePush().getIsPush();
            //设置所有设备推送时遍历查询所有传感器设备并更新他们的push值
            if (userModel == 2) {
                messagePushDao = new MessagePushDao();
                // Example: turning all sensors off (isPush 0) sets isPush 0 on every type-3 record
                // of the current user, then updates them in one batch.
                List<MessagePush> messagePushes = messagePushDao.getMessagePushesByUserIdAndType(
                        UserCache.getCurrentUserId(mContext), 3);
                for (MessagePush messagePush : messagePushes) {
                    messagePush.setIsPush(pushSetting);
                }
                messagePushDao.updateMessagePushes(messagePushes);
                onAllSensorSetTimerPushResult(sensorTimerPushEvent.getResult());
            } else if (userModel == 3) {//不为all的模式需要保存设置单个设备返回的值
                if (pushSetting == 0) {//取消安防推送
                    //如果取消单个安防设备推送,还需要更新安防总开关的值
                    messagePushDao = new MessagePushDao();
                    // The user's type-2 record is the all-devices switch; it is only forced off
                    // here and is never turned on when a single device is enabled.
                    MessagePush messagePush = messagePushDao.getMessagePushByUserIdAndType(UserCache.getCurrentUserId(mContext), 2);
                    if (messagePush != null) {
                        messagePush.setIsPush(pushSetting);
                        messagePushDao.saveMessagePush(messagePush);
                    }
                }
                onSensorTimerPushResult(sensorTimerPushEvent.getResult(), userModel);
            } else {
                onSensorTimerPushResult(sensorTimerPushEvent.getResult(), userModel);
            }
        } else {
            // On failure there is no record to read, so the stored type picks the callback; a type
            // other than 2 or 3 gets no callback at all.
            if (type == 2) {
                onAllSensorSetTimerPushResult(sensorTimerPushEvent.getResult());
            } else if (type == 3) {
                onSensorTimerPushResult(sensorTimerPushEvent.getResult(), type);
            }
        }

    }

}
