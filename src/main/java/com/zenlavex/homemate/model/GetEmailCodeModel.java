/*
 * Requests an email verification code in two steps. startGetEmailCode first asks KeyRequestModel
 * for a key for the email address. onRequestKeyResult then sends the verification command or
 * reports the key failure. The reply, or a local failure, arrives as a ReplyResultEvent with
 * command number 68 and reaches onGetEmailCodeResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.ReplyResultEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

public abstract class GetEmailCodeModel extends KeyRequestModel {
    private static final String TAG = GetEmailCodeModel.class.getSimpleName();
    /**
     * Kept so that onAsyncException can repeat the key request, and so that onRequestKeyResult
     * knows which address to send to.
     */
    private volatile String email;
    private int mGetEmailType;

    public GetEmailCodeModel(Context context) {
        super(context);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // When isNeedRequestKey returns true, a failed send starts a fresh key request for the
        // same email instead of reporting an error.
        if (isNeedRequestKey()) {
            requestKey(email);
        } else {
            if (errorCode == 322) {
                // Failure 322 is reported to the caller as 341. Other send failures are
                // reported with their own error code.
                EventBus.getDefault().post(new ReplyResultEvent(68, serial, 341));
            } else {
                EventBus.getDefault().post(new ReplyResultEvent(68, serial, errorCode));
            }
        }
    }

    public final void onEventMainThread(ReplyResultEvent getSmsCodeEvent) {
        int serial = getSmsCodeEvent.getSerial();
        if (needProcess(serial) && getSmsCodeEvent.getCmd() == 68) {
            stopRequest(serial);
            unregisterEvent(this);
            onGetEmailCodeResult(getSmsCodeEvent.getResult());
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
    public abstract void onGetEmailCodeResult(int result);


    @Override
    protected void onRequestKeyResult(int result) {
        if (result == 0) {
            doGetEmailCode(email);
        } else {
            onGetEmailCodeResult(result);
        }
    }

    public void startGetEmailCode(String email, int getEmailType) {
        this.email = email;
        mGetEmailType = getEmailType;
        resetReqeustCount();
        requestKey(this.email);
    }

    private void doGetEmailCode(String email) {
        // mContext comes from KeyRequestModel. The type given to startGetEmailCode is passed on to
        // the command unchanged.
        Command command = CommandFactory.buildEmailVerify(mContext, email, mGetEmailType);
        doRequestAsync(mContext, this, command);
    }
}
