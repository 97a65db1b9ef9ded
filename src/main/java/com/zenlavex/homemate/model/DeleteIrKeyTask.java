/*
 * Sends a request that removes an infrared key and, on a zero result, clears the matching local
 * records before reporting back. startDeleteIrKey keeps the gateway uid and key id in fields. The
 * reply is handled in onEventMainThread, and so is an async failure, which is turned into a
 * DeleteIrKeyEvent with command 65. onEventMainThread then calls onDeleteIrKeyResult with the
 * stored uid.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KkIrDao;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

public abstract class DeleteIrKeyTask extends RequestManager {
    private final static String TAG = DeleteIrKeyTask.class.getSimpleName();
    private Context mContext;
    private String mUid;
    /**
     * Key id from the last startDeleteIrKey call; the local key cleanup uses this field, not the
     * key id in the event.
     */
    private String kkIrId;

    public DeleteIrKeyTask(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    protected final void onAsyncException(String threadName, final int serial, int errorCode) {
        // Failure events carry empty strings and type 0, and because their result is non-zero no
        // local rows are touched.
        EventBus.getDefault().post(new DeleteIrKeyEvent(65, serial, errorCode, "", "", "", 0));
    }

    public final void onEventMainThread(DeleteIrKeyEvent event) {
        final int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 65) {// 必须判断消息是否是当前页面已连接服务器的线程请求过来的
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                if (event.getResult() == 0) {
                    // Device and key cleanup are independent of each other: each runs only when
                    // the event supplies its own id.
                    if (event.getDeviceId() != null) {
                        new DeviceIrDao().deleteIr(event.getUid(), event.getDeviceId());
                    }
                    if (event.getKkIrId() != null) {
                        // Type 1 calls clearPluse; any other type calls deleteByKkIrId. Both use
                        // the stored key id.
                        if (event.getType() == 1)
                            KkIrDao.getInstance().clearPluse(kkIrId);
                        else
                            KkIrDao.getInstance().deleteByKkIrId(kkIrId);
                    }
                }
                // The uid passed back is the one stored when sending, not the uid in the event.
                onDeleteIrKeyResult(mUid, serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * onDeleteIrKeyResult
     *
     * @param uid    网关uid
     * @param serial Socket Serial
     * @param result 结果码，0 表示成功
     */
    public abstract void onDeleteIrKeyResult(String uid, int serial, int result);

    /**
     * 发送请求
     *
     * @param uid        网关uid
     * @param irDeviceId 红外设备id
     */
    public void startDeleteIrKey(String userId, String uid, String irDeviceId, String irKeyId, int irType) {
        // Only one request's uid and key id are held; a second call before the reply overwrites
        // them.
        mUid = uid;
        kkIrId = irKeyId;
        Command command = CommandFactory.buildIrDeviceAdd(mContext, uid, userId, irDeviceId, irKeyId, irType);
        doRequestAsync(mContext, this, command);
    }

}
