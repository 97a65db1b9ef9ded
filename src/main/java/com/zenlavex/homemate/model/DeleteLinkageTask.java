/*
 * Deletes a linkage on a gateway and, on a zero result, removes it from the local linkage table.
 * deleteLinkage remembers the linkage id under a key built from the gateway uid and the serial.
 * This lets onAsyncException rebuild a complete DeleteLinkageEvent with command 62 when a request
 * fails. Both kinds of event are handled in onEventMainThread, which reports uid, linkage id and
 * result to onDeleteLinkageResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

public abstract class DeleteLinkageTask extends RequestManager {
    private final static String TAG = DeleteLinkageTask.class.getSimpleName();
    private Context mContext;
    /**
     * Linkage ids keyed by uid and serial, so requests to different gateways with the same serial
     * do not collide.
     */
    private ConcurrentHashMap<String, String> mLinkageIds = new ConcurrentHashMap<String, String>();

    public DeleteLinkageTask(Context context) {
        this.mContext = context;
    }

    private String getKey(String uid, int serial) {
        // Example: uid "abc" and serial 7 give the key "abc_7".
        return uid + "_" + serial;
    }

    /**
     * 发送删除联动命令
     *
     * @param uid      网关uid
     * @param userName
     * @param linkageId
     */
    public void deleteLinkage(String uid, String userName, String linkageId) {

        Command command = CommandFactory.buildLinkageDelete(mContext, uid, userName, linkageId);
        command.getRequestConfig().WAIT_RESULT_TIME = 1;
        // Stored before sending, so the id can be found whether the reply or an exception comes
        // first.
        mLinkageIds.put(getKey(uid, command.getSerial()), linkageId);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, final int serial, int errorCode) {
        final String linkageId = mLinkageIds.get(getKey(uid, serial));
        EventBus.getDefault().post(new DeleteLinkageEvent(uid, linkageId, 62, serial, errorCode));
    }

    public final void onEventMainThread(DeleteLinkageEvent event) {
        final int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 62) {// 必须判断消息是否是当前页面已连接服务器的线程请求过来的
            unregisterEvent(this);
            // As in the other tasks, an event for which isUpdateData returns true is dropped
            // without a callback.
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                if (event.getResult() == 0) {
                    //删除成功操作数据库
                    LinkageDao linkageDao = new LinkageDao();
                    linkageDao.deleteLinkage(event.getUid(), event.getLinkageId());
                }
                // The uid and linkage id reported here come from the event, not from the map.
                onDeleteLinkageResult(event.getUid(), event.getLinkageId(), event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * onDeleteLinkageResult
     *
     * @param result 结果码，0 表示成功
     */
    public abstract void onDeleteLinkageResult(String uid, String linkageId, int result);

}
