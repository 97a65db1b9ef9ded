/*
 * Renames the home on a gateway and copies the new name into the local gateway row when the reply
 * succeeds. startModifyHomeName remembers the name and sends the update command. onEventMainThread
 * accepts the UidAckEvent with command code 11 for that serial. On result 0 it loads the gateway
 * for the reply's uid, sets the remembered name and saves it, then calls onModifyHomeNameResult
 * and any eventDataListener. Send failures are posted as the same event type, carrying the uid the
 * request went to, so both outcomes share one handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.UidAckEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

public abstract class BaseModifyHomeName extends RequestManager {
    private static final String TAG = BaseModifyHomeName.class.getSimpleName();
    private Context mContext;
    /**
     * Written by each startModifyHomeName call and read when the reply arrives; the handler takes
     * the name from this field, not from the event.
     */
    private String homeName;

    public BaseModifyHomeName(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 更新网关家名称返回
     *
     * @param result
     */
    public abstract void onModifyHomeNameResult(String uid, int serial, int result);

    public void startModifyHomeName(String username, String uid, String homeName) {
        this.homeName = homeName;
        Command command = CommandFactory.buildHomeNameUpdate(mContext, uid, username, homeName);
        doRequestAsync(mContext, BaseModifyHomeName.this, command);
    }
    
    /**
     * 更新网关家名称请求异常
     *
     * @param serverOrUid
     * @param serial
     * @param errorCode   错误码
     */
    @Override
    protected final void onAsyncException(String serverOrUid, int serial, int errorCode) {
        // Carries serverOrUid as the event's uid so the handler can still report which gateway
        // failed.
        EventBus.getDefault().post(new UidAckEvent(serverOrUid, 11, serial, errorCode));
	}

	/**
	 * 修改家名称结果
	 * 
	 * @param syncResultEvent
	 *            事件数据
	 */
    public final void onEventMainThread(UidAckEvent syncResultEvent) {
        int serial = syncResultEvent.getSerial();
        if (needProcess(serial) && syncResultEvent.getCmd() == 11) {
            unregisterEvent(this);
            int result = syncResultEvent.getResult();
            // Stopping and reporting happen only when isUpdateData(serial, result) returns false.
            if (!isUpdateData(serial, result)) {
                stopRequest(serial);
                String uid = syncResultEvent.getUid();
                // An empty uid skips the database write and both callbacks, even on success.
                if (!StringUtil.isEmpty(uid)) {
                    if (syncResultEvent.getResult() == 0) {
                        GatewayDao gatewayDao = new GatewayDao();
                        Gateway gateway = gatewayDao.getGatewayByUid(uid);
                        gateway.setHomeName(homeName);
                        gatewayDao.updateGateway(gateway);
                    }
                    onModifyHomeNameResult(uid, serial, syncResultEvent.getResult());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(syncResultEvent);
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

}
