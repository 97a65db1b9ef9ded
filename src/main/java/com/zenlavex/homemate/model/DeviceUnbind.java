/*
 * Unbinds a uid and clears local data for it on success. unBind saves the context and sends a
 * uid-only command. The reply arrives on EventBus as a UidStatusEvent with cmd 72; on result 0 the
 * handler removes devices and messages tied to that uid and clears gateway data, then calls the
 * empty onUnbindResult hook.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.event.UidStatusEvent;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * deviceunbind
 */

public class DeviceUnbind extends RequestManager {

    private static final String TAG = DeviceUnbind.class.getSimpleName();

    private Context mContext;

    /**
     * unbind
     *
     * @param context context
     * @param uid     uid
     */
    public void unBind(Context context, String uid) {
        mContext = context;
        Command command = CommandFactory.buildUidRequest(context, uid);

        LogUtil.d(TAG, "unBind()-command:" + command);
        doRequestAsync(context, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // cmd 72 matches the handler's check, so failures are reported through onUnbindResult too.
        UidStatusEvent uidStatusEvent = new UidStatusEvent(uid, 72, serial, result);
        EventBus.getDefault().post(uidStatusEvent);
    }

    /**
     * unbind result
     *
     * @param uid    uid
     * @param serial serial
     * @param result result
     */
    public void onUnbindResult(String uid, int serial, int result) {
        
    }

    /**
     * unbind
     *
     * @param uidStatusEvent uidStatusEvent
     */
    public final void onEventMainThread(UidStatusEvent uidStatusEvent) {
        int serial = uidStatusEvent.getSerial();
        if (needProcess(serial) && uidStatusEvent.getCmd() == 72) {
            stopRequest();
            unregisterEvent(this);
            // The uid used for cleanup is the one in the reply, not one saved from the request.
            final String uid = uidStatusEvent.getUid();


            if (uidStatusEvent.getResult() == 0) {
                DeviceDao deviceDao = new DeviceDao();
                // Only the first device under the uid drives the type check and the message delete
                // below; an empty id skips the message delete.
                String deviceId = deviceDao.getFirstDeviceId(uid);
                Device device = deviceDao.getDeviceByDeviceId(deviceId);
                // 设备类型30时删除该uid下的全部设备
                if (device != null && device.getDeviceType() == 30) {
                    deviceDao.deleteDevicesByUid(device.getUid());
                }
                LogUtil.d("janedoe","uid = "+uid+" deviceId = "+deviceId);

                if (!StringUtil.isEmpty(deviceId)) {
                    MessageDao messageDao = new MessageDao();
                    messageDao.deleteMessagesByDeviceId(deviceId);
                }

                /** 移除和网关相关的数据 */
                GatewayTool.clearGateway(mContext, uid);
            }
            // Called for every matching reply, whatever the result.
            onUnbindResult(uidStatusEvent.getUid(), serial, uidStatusEvent.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:"
                    + mSerials);
        }
    }
}
