/*
 * Receives the result of an infrared code learning session from the event bus and stores the
 * learned code locally. acceptEvent must be called first to subscribe. The first
 * StartLearningResultEvent then saves the code on success and moves the stored update time for the
 * uid forward. It then reports through returnResult, the listener and onStartLearningResult, and
 * unsubscribes. Events are not filtered by serial or cmd here.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;
import com.zenlavex.homemate.util.LogUtil;

/**
 * @Description 接收学码结果，并存储至本地数据库
 */
public abstract class IrLearningModel extends BaseAppToGatewayOrServer {
    private final static String TAG = IrLearningModel.class.getSimpleName();

    private DeviceIrDao mDeviceIrDao;


    public IrLearningModel(Context context) {
        // A null context is rejected even though only the application context is stored.
        if (context == null) {
            throw new NullPointerException(
                    "Context is null.Please call getInstance(Context context) first.");
        } else {
            this.mContext = ViHomeApplication.getAppContext();
        }
        mDeviceIrDao = new DeviceIrDao();
    }

    /**
     * 返回学码的结果
     */
    public abstract void onStartLearningResult(int result);


    /*****************
     * 注册监听事件用到的
     ******************/

    /**
     * 注册EventBus事件
     */
    public void acceptEvent() {
        registerEvent(this);
    }



    /**
     * 返回学码的结果
     */
    public final void onEventMainThread(StartLearningResultEvent startLearningResultEvent) {
        LogUtil.d(TAG, "onStartLearningResult() - event = " + startLearningResultEvent);
        String uid = startLearningResultEvent.getUid();
        int serial = startLearningResultEvent.getSerial();
        int result = startLearningResultEvent.getResult();
        if (result == 0) {
            DeviceIr deviceIr = startLearningResultEvent.getDeviceIr();
            mDeviceIrDao.save(deviceIr);
            if(deviceIr != null){
                long ir2UpdateTime = deviceIr.getUpdateTime();
                //更新红外配置的更新时间
                if (ir2UpdateTime > UpdateTimePrefs.getUpdateTime(mContext, uid)) {
                    UpdateTimePrefs.saveUpdateTime2(mContext, uid, ir2UpdateTime);
                }
            }
        }
        //返回学习结果
        returnResult(uid, startLearningResultEvent.getCmd(), serial, 0);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(startLearningResultEvent);
        }

        onStartLearningResult(result);
        // Unsubscribing last makes the model one-shot, so acceptEvent must be called again for
        // another session.
        unregisterEvent(this);
    }


    /**
     * 取消对广播事件的注册
     */
    public void stop() {
        unregisterEvent(this);
    }

}
