/*
 * Verifies a phone number and SMS registration code with the server and reports the outcome
 * through onCheckSmsCodeResult. A code that fails the local format check is rejected with 15
 * before any request is sent. After one send failure the model asks for a new key and then retries
 * with the saved phone number and code. Later failures are posted as a QuitEvent with cmd 50 and
 * handled like a reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.QuitEvent;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 验证注册的code
 */
public abstract class SmsCodeCheckModel extends KeyRequestModel {
    private static final String TAG = SmsCodeCheckModel.class.getSimpleName();

    private volatile String mSmsCode;
    private String phoneNumber;

    public SmsCodeCheckModel(Context context) {
        super(context);
    }

    /**
     * Both the first check and the retry after a key request pass through the format check here.
     */
    private void doCheck(String phoneNumber, String smsCode) {
        if (AppTool.isAuthCodeOk(smsCode)) {
            Command command = CommandFactory.buildPhoneCodeVerify(mContext, phoneNumber, smsCode);
            doRequestAsync(mContext, this, command);
        } else {
            onCheckSmsCodeResult(15, phoneNumber);
        }
    }

    /**
     * 验证注册的手机号和验证码,结果在{@link #onCheckSmsCodeResult(int, String)}中返回
     */
    public void startCheckSmsCode(String phoneNumber, String smsCode) {
        // The values are saved for the retry in onRequestKeyResult. Resetting the count gives each
        // new check one key retry.
        this.phoneNumber = phoneNumber;
        this.mSmsCode = smsCode;
        resetReqeustCount();
        doCheck(phoneNumber, smsCode);
    }

    /**
     * 验证注册的手机号和验证码返回码,正确为0
     */
    public abstract void onCheckSmsCodeResult(int result, String phoneNumber);


    /**
     * After cancel, no result is reported for the pending check.
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The first failure triggers a key request. Once the retry is used up, the error is posted
        // as the result.
        if (isNeedRequestKey()) {
            requestKey();
        } else {
            EventBus.getDefault().post(new QuitEvent(50, serial, errorCode));
        }
    }

    public final void onEventMainThread(QuitEvent event) {
        int reSerial = event.getSerial();
        // The isRegistered check stops a second delivery after unregisterEvent, so the result is
        // reported once.
        if (needProcess(reSerial) && EventBus.getDefault().isRegistered(this)) {
            stopRequest(reSerial);
            unregisterEvent(this);
            onCheckSmsCodeResult(event.getResult(), phoneNumber);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." + "reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestKeyResult(int result) {
        // Result 0 repeats the check with the new key. Any other code ends the check with that
        // code.
        if (result == 0) {
            doCheck(phoneNumber, mSmsCode);
        } else {
            onCheckSmsCodeResult(result, phoneNumber);
        }
    }
}
