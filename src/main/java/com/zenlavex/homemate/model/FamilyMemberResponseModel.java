/*
 * Sends a reply to a family-member invitation and reports the outcome, with its serial, to a
 * subclass. startResponse sends the invite value through an asynchronous request. The server reply
 * and any local failure both arrive as a StatusResultEvent with command number 95. After that
 * event is matched to this model's serial, onFamilyMemberResponseResult and the optional event
 * listener are called.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.StatusResultEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

public abstract class FamilyMemberResponseModel extends RequestManager {
    private static final String TAG = FamilyMemberResponseModel.class.getSimpleName();
    private Context mContext;

    public FamilyMemberResponseModel(Context context) {
        mContext = context;
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // A local failure carries its error code as the result, so the subclass sees it through
        // the same callback as a server error.
        EventBus.getDefault().post(new StatusResultEvent(95, serial, errorCode));
    }

    public final void onEventMainThread(StatusResultEvent replyResultEvent) {
        int serial = replyResultEvent.getSerial();
        if (needProcess(serial) && replyResultEvent.getCmd() == 95) {
            stopRequest(serial);
            unregisterEvent(this);
            onFamilyMemberResponseResult(serial, replyResultEvent.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(replyResultEvent);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * @param serial 请求的序列号
     * @param result 响应加入或拒绝家庭成员结果,0表示成功,其它失败,具体看错误码。
     */
    public abstract void onFamilyMemberResponseResult(int serial, int result);

    public void startResponse(String uid, int invite) {
        Command command = CommandFactory.buildInviteReply(mContext, uid, invite);
        doRequestAsync(mContext, this, command);
    }
}
