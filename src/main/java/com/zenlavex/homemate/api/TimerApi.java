/*
 * Turns timer requests (create, modify, delete, enable or disable) into calls on the matching
 * model classes. Each method builds a fresh model on the shared application context and overrides
 * its result callback with an empty body. It then attaches a listener and starts the request, so
 * the caller learns the outcome only through that listener. Both createTimingTask overloads wrap
 * the caller's listener so it also receives the Timing carried by the returned event. The
 * overloads taking a Timing read every request value from its getters rather than from separate
 * arguments.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.TimingEvent;
import com.zenlavex.homemate.model.ActivateTimerModel;
import com.zenlavex.homemate.model.DeleteTimerModel;
import com.zenlavex.homemate.model.TimerAddModel;
import com.zenlavex.homemate.model.TimerModifyModel;

/**
 * 定时
 */
public class TimerApi extends ZenlavexApi {
    /**
     * Read once, when the class is first loaded, and shared by every model this class creates, so
     * the application context must already exist before any TimerApi method runs.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * Private and empty, so the class is used only through its static methods.
     */
    private TimerApi() {
    }

    /**
     * 启用或停用 定时
     *
     * @param deviceId
     * @param timerId
     * @param isActivate
     */
    public static void activateTimingTask(String uid, String deviceId, String timerId, int isActivate, BaseResultListener listener) {
        // The overridden callback does nothing, so results reach the caller only through the
        // listener set below.
        ActivateTimerModel activateTimerModel = new ActivateTimerModel(context) {
            @Override
            public void onActivateTimerResult(String uid, int result, int cmd) {
            }
        };
        // The caller's listener is handed to the model unchanged, so it receives the raw event
        // with no extracted data.
        activateTimerModel.setEventDataListener(listener);
        // The model takes deviceId before uid, the reverse of this method's own parameter order.
        activateTimerModel.startActivateTimer(deviceId, uid, timerId, isActivate);
    }

    /**
     * 创建定时任务
     *
     * @param deviceId
     * @param name
     * @param remark
     * @param type
     * @param startHour
     * @param startMinute
     * @param cycle
     * @param action
     * @param coordinatTime
     * @param iftttValue
     * @param isExecute
     * @param executeNo
     * @param countDownType
     * @param listener
     */
    public static void createTimingTask(String uid, String deviceId, String name, String remark, int type, int startHour, int startMinute, int cycle, int action, int isOpenPic, int coordinatTime, int iftttValue, String executeNo, int isExecute, int countDownType, String extra, final BaseResultListener.DataListener listener) {
        TimerAddModel timerAddModel = new TimerAddModel(context) {
            @Override
            public void onAddTimerResult(String uid, int result, int cmd, String extra) {
            }
        };
        // Wraps the caller's listener; a null listener silently drops the result, and the cast
        // requires the delivered event to be a TimingEvent or a ClassCastException follows.
        timerAddModel.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (listener != null) {
                    listener.onResultReturn(event, ((TimingEvent) event).getTiming());
                }
            }
        });
        // All sixteen values are forwarded in the order the model expects, with deviceId ahead of
        // uid.
        timerAddModel.startAddTimer(deviceId, uid, name, remark, type, startHour, startMinute, cycle, action, isOpenPic, coordinatTime, iftttValue, executeNo, isExecute, countDownType, extra);
    }

    /**
     * 删除定时任务
     *
     * @param deviceId
     * @param timerId
     * @param listener
     */
    public static void deleteTimingTask(String uid, String deviceId, String timerId, BaseResultListener listener) {
        DeleteTimerModel deleteTimerModel = new DeleteTimerModel(context) {
            @Override
            public void onDeleteTimerResult(String uid, int result, int cmd) {
            }
        };
        deleteTimerModel.setEventDataListener(listener);
        deleteTimerModel.startDeleteTimer(deviceId, uid, timerId);
    }

    /**
     * 修改定时任务
     *
     * @param deviceId
     * @param timerId
     * @param name
     * @param type
     * @param startHour
     * @param startMinute
     * @param cycle
     * @param action
     * @param isOpenPic
     * @param coordinatTime
     * @param iftttValue
     * @param isExecute
     * @param executeNo
     * @param listener
     */
    public static void modifyTimingTask(String uid, String deviceId, String timerId, String name, int type, int startHour, int startMinute, int cycle, int action, int isOpenPic, int coordinatTime, int iftttValue, String executeNo, int isExecute, int countDownType, String extra, BaseResultListener listener) {
        // Same pattern as delete: an empty callback override, with the listener receiving the raw
        // event and no Timing extracted, unlike create.
        TimerModifyModel timerModifyModel = new TimerModifyModel(context) {
            @Override
            public void onModifyTimerResult(String uid, int result, int cmd) {

            }
        };
        timerModifyModel.setEventDataListener(listener);
        // Forwards deviceId and uid first, then timerId to name the task to change, followed by
        // the same schedule and action values as create minus remark.
        timerModifyModel.startModifyTimer(deviceId, uid, timerId, name, type, startHour, startMinute, cycle, action, isOpenPic, coordinatTime, iftttValue, executeNo, isExecute, countDownType, extra);
    }

    /**
     * 创建定时任务 from a Timing, as the app's timer screens call it (userName is the account, uid the gateway).
     */
    public static void createTimingTask(String userName, String uid, Timing timing, final BaseResultListener.DataListener listener) {
        // Same add model and listener wrapping as the overload above, but the request values come
        // from the Timing.
        TimerAddModel timerAddModel = new TimerAddModel(context) {
            @Override
            public void onAddTimerResult(String uid, int result, int cmd, String extra) {
            }
        };
        timerAddModel.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (listener != null) {
                    listener.onResultReturn(event, ((TimingEvent) event).getTiming());
                }
            }
        });
        // Passes uid and then userName, followed by deviceId, command, value1 to value4, hour,
        // minute, second, week, name, freq, pluseNum and pluseData from the Timing; a null timing
        // fails at its first getter.
        timerAddModel.startAddTimer(uid, userName, timing.getDeviceId(), timing.getCommand(), timing.getValue1(), timing.getValue2(),
                timing.getValue3(), timing.getValue4(), timing.getHour(), timing.getMinute(), timing.getSecond(), timing.getWeek(),
                timing.getName(), timing.getFreq(), timing.getPluseNum(), timing.getPluseData());
    }

    /**
     * 修改定时任务 from a Timing.
     */
    public static void modifyTimingTask(String userName, String uid, Timing timing, BaseResultListener listener) {
        TimerModifyModel timerModifyModel = new TimerModifyModel(context) {
            @Override
            public void onModifyTimerResult(String uid, int result, int cmd) {
            }
        };
        timerModifyModel.setEventDataListener(listener);
        // Identifies the task by timing.getTimingId() where create uses getDeviceId(); the
        // remaining values follow the same order as create.
        timerModifyModel.startModifyTimer(uid, userName, timing.getTimingId(), timing.getCommand(), timing.getValue1(), timing.getValue2(),
                timing.getValue3(), timing.getValue4(), timing.getHour(), timing.getMinute(), timing.getSecond(), timing.getWeek(),
                timing.getName(), timing.getFreq(), timing.getPluseNum(), timing.getPluseData());
    }

    /**
     * 删除定时任务 given by a Timing.
     */
    public static void deleteTimingTask(String userName, String uid, Timing timing, BaseResultListener listener) {
        DeleteTimerModel deleteTimerModel = new DeleteTimerModel(context) {
            @Override
            public void onDeleteTimerResult(String uid, int result, int cmd) {
            }
        };
        deleteTimerModel.setEventDataListener(listener);
        // Only the timing id is read from the Timing; the rest of its fields play no part in a
        // delete.
        deleteTimerModel.startDeleteTimer(uid, userName, timing.getTimingId());
    }
}
