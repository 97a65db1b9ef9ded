/*
 * Sends a full update of one timer and, when the reply succeeds, copies the same values into the
 * local Timing row. startModifyTimer stores every argument in fields and sends the command. A
 * reply, or an async failure reposted as a LinkageResultEvent with command 59, arrives in
 * onEventMainThread. On result 0 that method rewrites the stored row and marks it paused. It then
 * calls onModifyTimerResult and any eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.LinkageResultEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

public abstract class TimerModifyModel extends RequestManager {
    private Context mContext;
    private static final String TAG = TimerModifyModel.class.getSimpleName();
    public TimerModifyModel(Context context) {
        mContext=context;
    }
    /**
     * @param uid 用户id。
     * @param result 0表示修改成功，其它为失败。
     */
    public abstract void onModifyTimerResult(String uid, int serial,int result);
    /**
     * These fields hold the values of the last startModifyTimer call. A second call before the
     * reply arrives replaces them, and the success branch then writes the newer values.
     */
    private String uid;
    private String timingId;
    private String order;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int hour;
    private int minute;
    private int second;
    private int week;
    private String name;
    private int freq;
    private int pluseNum;
    private String pluseData;
    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // Failures reuse LinkageResultEvent with command 59. The command check in
        // onEventMainThread separates them from other users of that event type.
        EventBus.getDefault().post(new LinkageResultEvent(59, serial, result));
    }

    public final void onEventMainThread(LinkageResultEvent event) {
        int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 59) {
            unregisterEvent(this);
            if (!isUpdateData(serial,event.getResult())) {
                stopRequest(serial);
                if (event.getResult() == 0) {
                    TimingDao timingDao = new TimingDao();
                    // The row is found by the stored uid and timingId. Every editable field is
                    // overwritten from the stored values, and order is written as the timing's
                    // command.
                    Timing timing = timingDao.getTimingByUidAndId(uid, timingId);
                    timing.setName(name);
                    timing.setValue1(value1);
                    timing.setValue2(value2);
                    timing.setValue3(value3);
                    timing.setValue4(value4);
                    timing.setHour(hour);
                    timing.setMinute(minute);
                    timing.setSecond(second);
                    timing.setWeek(week);
                    timing.setCommand(order);
                    timing.setFreq(freq);
                    timing.setPluseNum(pluseNum);
                    timing.setPluseData(pluseData);
                    // After a successful modify the local timer is always stored with isPause 1,
                    // whatever flag it had before.
                    timing.setIsPause(1);
                    timingDao.updateTiming(timing);
                }
                onModifyTimerResult(uid, serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }

    }


    /**
     * pulseFreq is stored as freq. All the other arguments keep their names in the fields.
     */
    public void startModifyTimer(String uid, String userName, String timingId,
                                   String order, int value1, int value2, int value3, int value4,
                                   int hour, int minute, int second, int week, String name,
                                   int pulseFreq, int pluseNum, String pluseData) {
        this.uid = uid;
        this.name = name;
        this.timingId = timingId;
        this.order = order;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.week = week;
        this.freq = pulseFreq;
        this.pluseNum = pluseNum;
        this.pluseData = pluseData;

        Command command = CommandFactory.buildTimingUpdate(mContext,uid,userName,timingId,order,value1,value2,value3,
                value4,hour,minute,second,week,name,pulseFreq,pluseNum,pluseData);
        doRequestAsync(mContext, this, command);
    }
}
