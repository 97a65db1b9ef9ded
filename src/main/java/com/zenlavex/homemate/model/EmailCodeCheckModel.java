/*
 * Verifies an email address and registration code with the server and reports the outcome through
 * onCheckEmailCodeResult. A code that fails the local format check is rejected with 15 before any
 * request is sent. On a send failure the model first asks for a new key once. A successful key
 * result retries the check using the saved email and code. Otherwise the failure is posted as a
 * ProbeEvent with cmd 69 and handled like a reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.ProbeEvent;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 验证邮箱注册的code
 */
public abstract class EmailCodeCheckModel extends KeyRequestModel {
    private static final String TAG = EmailCodeCheckModel.class.getSimpleName();

    private volatile String mEmailCode;
    private String email;

    public EmailCodeCheckModel(Context context) {
        super(context);
    }

    /**
     * Both the first attempt and the retry after a key request go through here, so the format
     * check applies each time.
     */
    private void doCheck(String email, String emailCode) {
        if (AppTool.isAuthCodeOk(emailCode)) {
            Command command = CommandFactory.buildEmailCodeVerify(mContext, email, emailCode);
            doRequestAsync(mContext, this, command);
        } else {
            onCheckEmailCodeResult(15, email);
        }
    }

    /**
     * 验证邮箱地址和验证码,结果在{@link #onCheckEmailCodeResult(int, String)}中返回
     */
    public void startCheckEmailCode(String email, String emailCode) {
        // The email and code are saved so onRequestKeyResult can repeat the check. Resetting the
        // count gives each new check one key retry.
        this.email = email;
        this.mEmailCode = emailCode;
        resetReqeustCount();
        doCheck(email, emailCode);
    }

    /**
     * 验证注册的邮箱地址和验证码返回码,正确为0
     */
    public abstract void onCheckEmailCodeResult(int result, String email);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        LogUtil.e(TAG, "onAsyncException()-uid:" + uid + ",errorCode:" + errorCode);
        // On the first failure a key is requested. On later failures the error is posted as a
        // result.
        if (isNeedRequestKey()) {
            requestKey();
        } else {
            EventBus.getDefault().post(new ProbeEvent(69, serial, errorCode));
        }

    }

    public final void onEventMainThread(ProbeEvent event) {
        int reSerial = event.getSerial();
        // The isRegistered check means that once unregisterEvent has run, later events with the
        // same serial are not delivered again.
        if (needProcess(reSerial) && EventBus.getDefault().isRegistered(this)) {
            stopRequest(reSerial);
            unregisterEvent(this);
            onCheckEmailCodeResult(event.getResult(), email);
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
        LogUtil.d(TAG, "onRequestKeyResult()-result:" + result);
        // Result 0 means the key was obtained, so the same check is sent again. Any other code
        // ends the check with that code.
        if (result == 0) {
            doCheck(email, mEmailCode);
        } else {
            onCheckEmailCodeResult(result, email);
        }
    }
}
