/*
 * Sends a request that renames or adds an infrared key, and applies the new name locally once the
 * reply succeeds. startModifyIrKey stores the uid and key name, then sends the command. A reply,
 * or an async failure reposted as a ModifyIrKeyEvent with command 64, reaches onEventMainThread.
 * On result 0 that method renames the DeviceIr record, the KkIr record, or both, depending on
 * which ids the event carries. It then calls onModifyIrKeyResult and any eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KkIrDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改或保存新的红外按键控制。
 */
public abstract class IrKeyModifyModel extends RequestManager {
    private static final String TAG = IrKeyModifyModel.class.getSimpleName();
    private Context mContext;
    private String mUid;
    private String mKeyName;

    public IrKeyModifyModel(Context context) {
        mContext = context;
    }

    /**
     * 修改或保存新的红外按键结果。
     *
     * @param uid    用户id。
     * @param serial 请求序列号。
     * @param result 修改红外结果。0表示修改成功，其它表示失败。
     */
    public abstract void onModifyIrKeyResult(String uid, int serial, int result);

    /**
     * Only the uid and the new name are kept for the reply handler. keyId and ncountry go only
     * into the command.
     */
    public void startModifyIrKey(String userName, String uid, String ncountry, String keyId, String irKeyName) {
        mUid = uid;
        mKeyName = irKeyName;
        Command command = CommandFactory.buildIrKeyAdd(mContext, uid, userName, ncountry, keyId, irKeyName);
        command.getSerial();
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // 结果为322时上报结果为300，其它结果原样上报
        if (result == ErrorCode.TIMEOUT) {
            // Async failures are given empty id strings, so the success branch below never has a
            // real id to look up for them.
            ModifyIrKeyEvent modifyIrKeyEvent = new ModifyIrKeyEvent(64, serial, ErrorCode.TIMEOUT_MIK, "", "");
            EventBus.getDefault().post(modifyIrKeyEvent);
        } else {
            EventBus.getDefault().post(new ModifyIrKeyEvent(64, serial, result, "", ""));
        }
    }

    public final void onEventMainThread(ModifyIrKeyEvent event) {
        int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 64) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                if (event.getResult() == 0) {
                    if (event.getIrId() != null) {
                        // A fresh DeviceIrDao is used for the read and for the save. The record is
                        // loaded by the stored uid and the event's irId, and only its key name
                        // changes before it is saved back.
                        DeviceIr deviceIr = new DeviceIrDao().getIr(mUid, event.getIrId());
                        deviceIr.setKeyName(mKeyName);
                        new DeviceIrDao().save(deviceIr);
                    }

                    // This check is separate from the DeviceIr one, so a reply that carries both
                    // ids updates both stores with the same name.
                    if (event.getKkIrId() != null) {
                        KkIrDao.getInstance().updateName(event.getKkIrId(), mKeyName);
                    }


                }
                // The result is reported with the uid stored at start, not one taken from the
                // event.
                onModifyIrKeyResult(mUid, serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }
}
