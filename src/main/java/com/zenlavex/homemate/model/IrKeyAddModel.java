/*
 * Sends a command that binds a learned infrared key and, on success, stores the key records that
 * come back. startAddIrKey keeps the uid and issues the command with doRequestAsync.
 * onAsyncException turns a failure into a cmd 63 event, so both the reply and a failure end in
 * onEventMainThread. That handler saves whichever of the two returned records is present, then
 * calls onAddIrKeyResult and the listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KkIrDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeviceIrEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 学习的红外按键添加
 */
public abstract class IrKeyAddModel extends RequestManager {


    private static final String TAG = IrKeyAddModel.class.getSimpleName();
    private Context mContext;

    /**
     * Constructor.
     *
     * @param context
     */
    public IrKeyAddModel(Context context) {
        super();
        mContext = context;
    }

    /**
     * Uid of the latest startAddIrKey call, reported in onAddIrKeyResult; inside onAsyncException
     * the parameter of the same name hides it.
     */
    private String uid;

    @Override
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        if (resultCode == ErrorCode.TIMEOUT) {
            // Only the timeout code is replaced, by this model's own timeout code.
            resultCode = ErrorCode.TIMEOUT_AIK;// 服务器请求超时
        }
        EventBus.getDefault().post(
                new DeviceIrEvent(63, serial, resultCode, null, null));
    }

    public final void onEventMainThread(DeviceIrEvent event) {
        int receiveSerial = event.getSerial();
        if (needProcess(receiveSerial) && event.getCmd() == 63) {
            unregisterEvent(this);
            if (!isUpdateData(receiveSerial, event.getResult())) {
                stopRequest(receiveSerial);
                if (event.getResult() == 0) {// Success
                    DeviceIr deviceIr = event.getDeviceIr();
                    KKIr kkIr = event.getKkIr();
                    // Each record is stored on its own: DeviceIr is inserted through a new
                    // DeviceIrDao, KKIr goes through the KkIrDao singleton's saveOrUpdate. A
                    // success reply carrying neither record is still reported as result 0.
                    if (deviceIr != null) {
                        new DeviceIrDao().insert(deviceIr);
                    }
                    if (kkIr != null) {
                        KkIrDao.getInstance().saveOrUpdate(kkIr);
                    }
                }
                onAddIrKeyResult(uid, receiveSerial, event.getResult());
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
     * 当添加红外按键成功/失败时,将调用此结果接口.<br>
     *
     * @param uid    用户或主机的UID
     * @param serial 序列号
     * @param result 结果，成功:0
     */
    public abstract void onAddIrKeyResult(String uid, int serial, int result);

    /**
     * 开始添加红外按键
     *
     * @param uid        用户ID
     * @param deviceId   设备ID
     * @param irCode     红外码
     * @param keyName    按键名字
     * @param powerState 按键意义
     */
    public void startAddIrKey(String uid, String deviceId, String irCode,
                              String keyName, int powerState, String brandIrData, int subDeviceType, int isPanel
    ) {
        // Recorded before the request is issued, so the reply handler and any failure report this
        // uid.
        this.uid = uid;
        Command command = CommandFactory.buildSceneKeyBind(mContext, uid, deviceId, irCode,
                keyName, powerState, brandIrData, subDeviceType, isPanel);
        doRequestAsync(mContext, IrKeyAddModel.this, command);
    }

}
