/*
 * Exposes server-side push settings as static calls. Each setting method builds a one-off timer or
 * sensor push model, gives it an event listener that repacks the push event into an Object array
 * for the caller's DataListListener, and then starts the request. The models' own result callbacks
 * are overridden with empty bodies, so the caller learns the outcome through that listener.
 * infoPush instead registers the caller's listener with the shared InfoPushManager instance. Every
 * model and the manager use one application context held in a static field.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.api.listener.OnInfoPushListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorTimerPushEvent;
import com.zenlavex.homemate.event.TimerPushEvent;
import com.zenlavex.homemate.model.InfoPushManager;
import com.zenlavex.homemate.model.SensorTimerPushModel;
import com.zenlavex.homemate.model.TimerPushModel;

/**
 * 智能家居推送数据操作类
 *
 */
public class PushApi extends ZenlavexApi{

    /**
     * Read once from the application object when the class is initialised, then passed to every
     * model and to the manager below.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * 服务器推送的定时任务设置
     *
     * @param pushType 推送类型
     * @param uid      用户id
     * @param isOpen   是否打开推送，1=打开，0=关闭
     */
    public static void timerPushSetting(final int pushType, final String uid, final int isOpen, final BaseResultListener.DataListListener listener) {
        TimerPushModel timerPushModel = new TimerPushModel(context) {
            @Override
            public void onAllSetTimerPushResult(int resultCode) {
                //nothing
            }

            @Override
            public void onTimerPushResult(int messageType) {
                //nothing
            }
        };
        EventDataListener eventDataListener = new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent eventData) {
                // The event is read as a TimerPushEvent; data[0] is its type and data[1] its
                // message push, the layout the caller must index by.
                TimerPushEvent timerPushEvent = (TimerPushEvent) eventData;
                Object[] data = new Object[]{timerPushEvent.getType(), timerPushEvent.getMessagePush()};
                // listener is called without a null check, so callers must pass one.
                listener.onResultReturn(eventData, data);
            }
        };
        // Attached before startTimerPush, so the listener is in place when the reply comes back.
        timerPushModel.setEventDataListener(eventDataListener);
        timerPushModel.startTimerPush(pushType, uid, isOpen);
    }


    /**
     * 传感器定时上报的定时任务设置
     *
     * @param pushType      推送类型
     * @param uid           用户id
     * @param delay         延迟时间
     * @param cycle         周期
     * @param sensorModelId 传感器模块Id
     * @param extAddr       传感器模块Id地址
     * @param isOpen        是否打开推送，1=打开，0=关闭
     */
    public static void sensorTimerPushSetting(final int pushType, final String uid, final int delay, final int cycle,
                                              final String sensorModelId, final String extAddr, final int isOpen, final BaseResultListener.DataListListener listener) {
        SensorTimerPushModel sensorTimerPushModel = new SensorTimerPushModel(context) {
            @Override
            public void onSensorTimerPushResult(int resultCode, int messageType) {
                //nothing
            }

            @Override
            public void onAllSensorSetTimerPushResult(int resultCode) {
                //nothing
            }
        };
        EventDataListener eventDataListener = new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent eventData) {
                // Same two-element layout as the timer case: type first, then the message push,
                // read here from a SensorTimerPushEvent.
                SensorTimerPushEvent sensorTimerPushEvent = (SensorTimerPushEvent) eventData;
                Object[] data = new Object[]{sensorTimerPushEvent.getType(), sensorTimerPushEvent.getMessagePush()};
                listener.onResultReturn(eventData, data);
            }
        };
        // As in the timer setting, the listener is set before the request starts, and a null
        // listener is not guarded against.
        sensorTimerPushModel.setEventDataListener(eventDataListener);
        sensorTimerPushModel.startTimerPush(pushType, uid, delay, cycle, sensorModelId, extAddr, isOpen);
    }


    /**
     * 信息推送
     *
     * @param onInfoPushListener 信息推送的回调函数
     */
    public static void infoPush(OnInfoPushListener onInfoPushListener) {
        // Adds the caller to the listeners of the InfoPushManager instance got with the shared
        // context; nothing in this class removes it again.
        InfoPushManager.getInstance(context).addInfoPushListener(onInfoPushListener);
    }

}
