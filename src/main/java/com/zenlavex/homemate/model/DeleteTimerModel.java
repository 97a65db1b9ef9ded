/*
 * Deletes a timer through an asynchronous request and, on success, removes it from the local
 * TimingDao before telling the subclass. startDeleteTimer stores the uid and timing id in fields.
 * The reply handler for command number 57 uses those fields rather than values taken from the
 * event.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.AckResultEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 定时受uid控制
 */

public abstract class DeleteTimerModel extends RequestManager {
    private static final String TAG = DeleteTimerModel.class.getSimpleName();
    private Context mContext;
    /**
     * These hold the values from the most recent startDeleteTimer call. The reply handler reads
     * them, so they must be set before the command is sent.
     */
    private String uid, timingId;

    public DeleteTimerModel(Context context) {
        mContext = context;
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // A local failure is posted as a command-57 event, so it goes through the same handler as
        // a server reply.
        EventBus.getDefault().post(new AckResultEvent(57, serial, errorCode));
    }

    public final void onEventMainThread(AckResultEvent deleteResultEvent) {
        int serial = deleteResultEvent.getSerial();
        if (needProcess(serial) && deleteResultEvent.getCmd() == 57) {
            unregisterEvent(this);
            if (isUpdateData(serial, deleteResultEvent.getResult())) {
                return;
            }
            stopRequest(serial);
            if (deleteResultEvent.getResult() == 0 || deleteResultEvent.getResult() == 38) {//38表示用户下数据不存在
                // Result 38 is rewritten to 0 on the event object itself. onDeleteTimerResult and
                // the event listener therefore both see success.
                deleteResultEvent.setResult(0);
                TimingDao timingDao = new TimingDao();
                timingDao.deleteTiming(uid,timingId);
            }
            onDeleteTimerResult(uid, serial, deleteResultEvent.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(deleteResultEvent);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * @param result 0表示删除成功,其它请查看错误码.
     */
    public abstract void onDeleteTimerResult(String uid, int serial, int result);

    public void startDeleteTimer(String uid, String userId, String timingId) {
        this.uid = uid;
        this.timingId = timingId;
        Command command = CommandFactory.buildTimingDelete(mContext, uid, userId, timingId);
        doRequestAsync(mContext, this, command);
    }
}
