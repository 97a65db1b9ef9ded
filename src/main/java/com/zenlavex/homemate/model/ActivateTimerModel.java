/*
 * Sends a request to pause or resume one timer and handles its reply. startActivateTimer stores
 * uid, timingId and isPause in fields, builds the command and sends it. The gateway's reply, or an
 * async failure reposted as a StatusEvent with command 58, arrives in onEventMainThread on the
 * main thread. On success the stored pause flag is written into the local Timing row, and then
 * onActivateTimerResult and any eventDataListener are called.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.StatusEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

public abstract class ActivateTimerModel extends RequestManager {
    private Context mContext;
    private static final String TAG = ActivateTimerModel.class.getSimpleName();
    public ActivateTimerModel(Context context){mContext=context;}
    /**
     * 激活或暂停定时结果
     *
     * @param uid    用户id。
     * @param result 激活或暂停定时结果。0表示成功。
     */
    public abstract void onActivateTimerResult(String uid, int serial, int result);

    /**
     * Failures are not passed straight to the subclass. They are reposted as a StatusEvent, so
     * they take the same path through onEventMainThread as a real reply.
     */
    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // 结果322以293上报
        if (result == ErrorCode.TIMEOUT) {
            result = ErrorCode.TIMEOUT_ACT;
        }
        EventBus.getDefault().post(new StatusEvent(58, serial, result));
    }

    public final void onEventMainThread(StatusEvent event) {
        int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 58) {
            unregisterEvent(this);
            // Nothing is stored or reported when isUpdateData returns true for this serial and
            // result. The later steps run only when it returns false.
            if (!isUpdateData(serial,event.getResult())) {
                stopRequest(serial);
                if (event.getResult() == 0) {
                    TimingDao dao = new TimingDao();
                    // The row is found by the uid and timingId saved in startActivateTimer. A
                    // second call made before this reply arrives changes which timer and which
                    // flag this step writes.
                    Timing timing = dao.getTimingByUidAndId(uid, timingId);
                    timing.setIsPause(isPause);
                    dao.updateTiming(timing);
                }
                onActivateTimerResult(uid, serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    private String uid;
    private String timingId;
    private int isPause;

    /**
     * The fields must be set before the request is sent, because the reply handler reads them
     * instead of reading anything from the event.
     */
    public void startActivateTimer(String uid, String userName, String timingId, int isPause) {
        this.uid = uid;
        this.timingId = timingId;
        this.isPause = isPause;
        Command command = CommandFactory.buildTimingPause(mContext, uid, userName, timingId, isPause);
        doRequestAsync(mContext, this, command);
    }
}
