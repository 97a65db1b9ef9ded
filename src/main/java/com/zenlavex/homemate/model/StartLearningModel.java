/*
 * Starts infrared code learning for a device behind a gateway and reports the cmd 25 outcome to
 * the subclass. startStartLearning first checks the gateway locally. For irType 0, a failed check
 * skips the network and posts a cmd 25 event carrying the check's result; otherwise the command is
 * sent asynchronously. Replies, those short-circuit events and failures from onAsyncException all
 * reach onEventMainThread, which filters them by serial and cmd.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.UidNotifyEvent;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 开始学码
 */
public abstract class StartLearningModel extends RequestManager {
    private final static String TAG = StartLearningModel.class.getSimpleName();

    private Context mContext;

    public StartLearningModel(Context context) {
        mContext = ViHomeApplication.getAppContext();
    }


    /**
     * 开始学码回调
     *
     * @param uid    网关id
     * @param serial 序列号
     * @param result 请求结果
     */
    public abstract void onStartLearningResult(String uid, int serial,
                                               int result);


    /**
     * 开始学码命令
     *
     * @param uid         网关id
     * @param deviceId    设备id
     * @param deviceUid   设备uid
     * @param ownerDevice 父设备
     * @param irType      红外类型
     * @param remark      按键功能的文字描述
     */
    public void startStartLearning(String uid, String userName, String deviceId, String deviceUid,
                                   int irType, String remark, String ownerDevice) {
        Command command = CommandFactory.buildInfraredKeyUpdate(mContext, uid, userName,
                deviceId, deviceUid, irType, remark, ownerDevice);
        // The command is built before the check so that its serial can be reused for the
        // short-circuit event.
        int netResult = GatewayTool.localCheck(uid);

        // irType不为0时不需要检查网络是否可用。
        if (netResult != 0 && irType == 0) {
            // Registers and adds the serial itself because doRequestAsync is skipped, so the
            // serial is tracked as it would be for a sent request. Example: irType 0 with a check
            // result of 3 never sends and reports 3, while irType 1 with the same check result
            // still sends.
            registerEvent(this);
            int serial = command.getSerial();
            mSerials.add(serial);
            UidNotifyEvent uidNotifyEvent = new UidNotifyEvent(uid,
                    25, serial, netResult);
            EventBus.getDefault().post(uidNotifyEvent);
        } else {
            doRequestAsync(mContext, this, command);
        }
    }

    /**
     * 取消开始学码
     */
    public void cancel() {
        // Unsubscribes and stops the pending request, so no result callback follows.
        unregisterEvent(this);
        stopRequest();
    }

    /****************** 注册监听事件用到的 ********************/
    /**
     * RequestManager 抽象方法：
     * 开始学码超时方法
     */
    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        UidNotifyEvent uidNotifyEvent = new UidNotifyEvent(uid, 25,
                serial, result);
        EventBus.getDefault().post(uidNotifyEvent);
    }

    /**
     * 开始学码回调
     *
     * @param uidNotifyEvent
     */
    public final void onEventMainThread(UidNotifyEvent uidNotifyEvent) {
        int reSerial = uidNotifyEvent.getSerial();
        if (!needProcess(reSerial) || uidNotifyEvent.getCmd() != 25) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
            return;
        }

        unregisterEvent(this);

        // As in SetLinkageModel, a true isUpdateData ends the handler after unsubscribing, without
        // stopping the request or calling back.
        boolean isUpdateData = isUpdateData(reSerial, uidNotifyEvent.getResult());
        if (isUpdateData) {
            return;
        }
        stopRequest(reSerial);


        onStartLearningResult(uidNotifyEvent.getUid(), reSerial, uidNotifyEvent.getResult());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(uidNotifyEvent);
        }
    }
}
