/*
 * Sends a stop-learning request for one device to a gateway and reports the cmd 26 outcome to the
 * subclass and to the listener. Failures reach the same onEventMainThread as replies, because
 * onAsyncException posts a cmd 26 ClientUidEvent with the request's uid and serial. The handler is
 * one-shot: the first matching event stops that request and unsubscribes.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.ClientUidEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 停止学码
 */
public abstract class StopLearningModel extends RequestManager {
    private final static String TAG = StopLearningModel.class.getSimpleName();

    private Context mContext;

    public StopLearningModel(Context context) {
        mContext = ViHomeApplication.getAppContext();
    }


    /**
     * 停止学码回调
     *
     * @param uid    网关id
     * @param serial 序列号
     * @param result 请求结果
     */
    public abstract void onStopLearningResult(String uid, int serial,
                                              int result);


    /**
     * 停止学码命令 deviceId为所希望控制目标设备的deviceId值
     *
     * @param uid      网关id
     * @param deviceId 要停止学码的设备id
     */
    public void stopStartLearning(String uid, String userName, String deviceId) {
        // Cmd 26 stops learning on the device; its reply comes back as a cmd 26 ClientUidEvent.
        Command command = CommandFactory.buildDeviceDeleteById(mContext, uid, userName, deviceId);
        // No local gateway check runs here, unlike StartLearningModel; the command is always
        // handed to doRequestAsync.
        doRequestAsync(mContext, this, command);
    }


    /****************** 注册监听事件用到的 ********************/
    /**
     * RequestManager 抽象方法：
     * 停止学码超时方法
     */
    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // The uid passed in is carried on, so onStopLearningResult receives it on failure too.
        ClientUidEvent clientUidEvent = new ClientUidEvent(uid, 26,
                serial, result);
        EventBus.getDefault().post(clientUidEvent);
    }

    /**
     * 停止学码回调
     *
     * @param clientUidEvent
     */
    public final void onEventMainThread(ClientUidEvent clientUidEvent) {
        int reSerial = clientUidEvent.getSerial();
        if (!needProcess(reSerial) || clientUidEvent.getCmd() != 26) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
            return;
        }

        // Events with another serial or cmd are logged and ignored above; only a match ends the
        // request and the subscription.
        stopRequest(reSerial);
        unregisterEvent(this);
        int result = clientUidEvent.getResult();
        if (result == 0) {
        }

        onStopLearningResult(clientUidEvent.getUid(), reSerial, clientUidEvent.getResult());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(clientUidEvent);
        }
    }
}
