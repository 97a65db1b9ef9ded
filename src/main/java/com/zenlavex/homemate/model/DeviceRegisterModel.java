/*
 * Registers this phone for push delivery. startRegistration reads the phone language and device
 * ID, adds a fixed OS name and sends them as an asynchronous request, then waits for a cmd 83
 * HeartbeatEvent. A real reply and a failure both arrive as that event, because onAsyncException
 * posts one carrying the failure result. onEventMainThread filters the event by serial and cmd,
 * ends the request, drops the subscription and passes the result to onRegistrationResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.PhoneUtil;

import de.greenrobot.event.EventBus;

/**
 * 接收推送需要注册
 */
public abstract class DeviceRegisterModel extends RequestManager {
    private final static String tag = DeviceRegisterModel.class.getSimpleName();

    private Context context;

    private String language;
    private String osName;
    private String deviceId;//手机UDID

    public DeviceRegisterModel(Context context) {
        // Stores the application context instead of the argument, so the model keeps no reference
        // to the caller's context.
        this.context = ViHomeApplication.getAppContext();
    }

    public void startRegistration() {
        language = PhoneUtil.getPhoneLanguage(context);
        osName = "Android";
        deviceId = PhoneUtil.getDeviceID(context);
        requestRegistration(language, osName, deviceId);
    }

    /**
     * 返回注册是否成功
     */
    public abstract void onRegistrationResult(int result);

    /**
     * 初始化设备Token(含cns)
     */
    public void requestRegistration(String language, String osName, String deviceId) {
        Command command = CommandFactory.buildPushTokenRegister(context, language, osName, deviceId);
        RequestConfig requestConfig = command.getRequestConfig();
        // Request type 2 is set on the command's config before sending, as the push-setting
        // requests in SensorTimerPushModel and TimerPushModel also do.
        requestConfig.type = 2;
        doRequestAsync(context, this, command);
    }

    /**
     * RequestManager 抽象方法：简单的处理超时方法
     */
    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // Wraps the failure in a cmd 83 event with the request's serial, so it passes the same
        // filter in onEventMainThread as a normal reply.
        HeartbeatEvent heartbeatEvent = new HeartbeatEvent(83, serial,
                result);
        EventBus.getDefault().post(heartbeatEvent);
    }

    public final void onEventMainThread(HeartbeatEvent heartbeatEvent) {
        int reSerial = heartbeatEvent.getSerial();
        if (!needProcess(reSerial) || heartbeatEvent.getCmd() != 83) {
            LogUtil.e(tag, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
            return;
        }

        // One matching event completes the registration: the request is stopped and the
        // subscription dropped before the subclass sees the result.
        stopRequest(reSerial);
        unregisterEvent(this);

        if (heartbeatEvent.getResult() == 0) {
        }

        onRegistrationResult(heartbeatEvent.getResult());
    }


}
