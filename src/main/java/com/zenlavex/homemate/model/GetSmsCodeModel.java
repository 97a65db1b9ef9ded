/*
 * Requests an SMS verification code for a phone number and reports the result to a subclass. A
 * type of 0 first obtains a key through KeyRequestModel and sends the command from
 * onRequestKeyResult. Any other type sends the command at once. Replies and local failures both
 * arrive as a CommandResultEvent with command number 49.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.CommandResultEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

public abstract class GetSmsCodeModel extends KeyRequestModel {
    private static final String TAG = GetSmsCodeModel.class.getSimpleName();
    private volatile String mPhoneNum;
    private int mGetSmsType;

    public GetSmsCodeModel(Context context) {
        super(context);
    }

    /**
     * 取消，防止回调给用户界面
     */
    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        LogUtil.w(TAG, "onAsyncException()-uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
        // While isNeedRequestKey returns true, a failed send is retried by requesting a new key
        // for the same number. The result of that request comes back through onRequestKeyResult,
        // which resends the code request.
        if (isNeedRequestKey()) {
            requestKey(mPhoneNum);
        } else {
            EventBus.getDefault().post(new CommandResultEvent(49, serial, errorCode));
        }
    }

    public final void onEventMainThread(CommandResultEvent getSmsCodeEvent) {
        int serial = getSmsCodeEvent.getSerial();
        if (needProcess(serial) && getSmsCodeEvent.getCmd() == 49) {
            unregisterEvent(this);
            stopRequest(serial);
            int result = getSmsCodeEvent.getResult();
            // Only the subclass callback sees 28 as 0. The event listener receives the event with
            // its raw result.
            onGetSmsCodeResult(result == 28 ? 0 : result);//验证码不存在，可以重新获取验证码。也是成功
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(getSmsCodeEvent);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * @param result 0表示获取成功,其它失败,具体看错误码
     */
    public abstract void onGetSmsCodeResult(int result);

    @Override
    protected void onRequestKeyResult(int result) {
        if (result == 0) {
            doGetSmsCode(mPhoneNum);
        } else {
            onGetSmsCodeResult(result);
        }
    }

    public void startGetSmsCode(String phone, int getSmsType) {
        LogUtil.d(TAG, "startGetSmsCode()-phone:" + phone + ",getSmsType:" + getSmsType);
        mPhoneNum = phone;
        mGetSmsType = getSmsType;
        resetReqeustCount();
        // Example: startGetSmsCode(phone, 0) goes through requestKey, then onRequestKeyResult(0),
        // then doGetSmsCode. startGetSmsCode(phone, 1) calls doGetSmsCode directly.
        if (mGetSmsType == 0) {
            requestKey(mPhoneNum);
        } else {
            doGetSmsCode(mPhoneNum);
        }
    }

    private void doGetSmsCode(String phone) {
        Command command = CommandFactory.buildPhoneVerify(mContext, phone, mGetSmsType);
        doRequestAsync(mContext, this, command);
    }
}
