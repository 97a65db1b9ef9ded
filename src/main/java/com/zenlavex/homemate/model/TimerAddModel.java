/*
 * Sends a timer-set command and stores the created timing when the server accepts it.
 * startAddTimer keeps the uid and issues the command through doRequestAsync. onAsyncException
 * converts a failure into a cmd 55 event, so both outcomes go through onEventMainThread. There a
 * result of 0 saves the timing, then onAddTimerResult and the listener are called in that order.
 * stopAddTimer tears the request down.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.TimingEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 定时任务添加
 */
public abstract class TimerAddModel extends RequestManager {
    private static final String TAG = TimerAddModel.class.getSimpleName();
    private Context mContext;


    /**
     * 当设置定时器成功/失败时,将调用此结果接口.<br>
     *
     * @param uid    用户或主机的UID
     * @param serial 序列号
     * @param result 结果，成功:0
     */
    public abstract void onAddTimerResult(String uid, int serial, int result, String timingId);

    /**
     * Constructor.
     *
     * @param context
     */
    public TimerAddModel(Context context) {
        super();
        mContext = context;
    }


    /**
     * Uid of the latest startAddTimer call, reported with every result, failures included.
     */
    private String mUid;


    @Override
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        if (resultCode == ErrorCode.TIMEOUT) {
            // Only the timeout code is remapped, to this model's own timeout code.
            resultCode = ErrorCode.TIMEOUT_AT;// 服务器请求超时
        }
        EventBus.getDefault().post(
                new TimingEvent(55, serial, resultCode, null));
    }


    public final void onEventMainThread(TimingEvent event) {
        int receiveSerial = event.getSerial();
        if (needProcess(receiveSerial) && event.getCmd() == 55) {
            unregisterEvent(this);
            if (!isUpdateData(receiveSerial, event.getResult())) {
                stopRequest(receiveSerial);
                if (event.getResult() == 0) {// Success
                    new TimingDao().saveTiming(event.getTiming());
                }
                // The failure event from onAsyncException has a null timing, so it is reported
                // with timingId "".
                onAddTimerResult(mUid, receiveSerial, event.getResult(), event.getTiming() == null ? "" : event.getTiming().getTimingId());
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
     * 开始添加定时任务
     *
     * @param uid           主机ID
     * @param jobName       任务名称
     * @param deviceId      设备ID
     * @param command       命令
     * @param extra         拓展属性
     * @param hour
     * @param minute
     * @param second
     * @param timingType    定时器命令
     * @param weekday       星期
     * @param durationFlag  是否循环执行 0 否 1 循环
     * @param timerCategory 00 普通定时 01  乐享模式
     */
    public void startAddTimer(String uid, String jobName, String deviceId, String command, int extra, int hour,
                              int minute, int second, int timingType, int weekday, int month, int day, String year,
                              int durationFlag, int timerCategory,
                              String timingId) {
        // Recorded before the request is sent, so the reply handler can report it.
        mUid = uid;
        // The String parameter named command is passed through unchanged; the built packet is held
        // in command1.
        Command command1 = CommandFactory.buildTimingSet(mContext, uid, jobName, deviceId, command, extra, hour, minute, second, timingType, weekday, month, day, year
                , durationFlag, timerCategory, timingId);
        doRequestAsync(mContext, TimerAddModel.this, command1);
    }

    /**
     * Calls the no-argument stopRequest and unregisters this object, the same teardown as
     * stopAddLinkage.
     */
    public void stopAddTimer() {
        stopRequest();
        unregisterEvent(this);
    }
}
