/*
 * Sends a family-member invitation by user name and turns the matching reply into a callback.
 * startInvite builds a user-name query command and sends it asynchronously. The reply and any send
 * failure both arrive on the main thread as a SceneResultEvent with command code 93.
 * onEventMainThread then stops the request, unregisters this object and passes the result to
 * onInviteFamilyMemberResult and any eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.SceneResultEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

public abstract class BaseInviteFamilyMember extends RequestManager {
    private static final String TAG = BaseInviteFamilyMember.class.getSimpleName();
    private String userName;
    private Context mContext;

    public BaseInviteFamilyMember(Context context) {
        // Keeps the application-wide context, not the argument, for building and sending the
        // command.
        mContext = ViHomeApplication.getAppContext();
    }

    /**
     * 错误时,不对数据进行操作.所以不走{@link #isUpdateData(int, int)}方法
     * @param serverOrUid
     * @param serial
     * @param errorCode 错误码
     */
    @Override
    protected final void onAsyncException(String serverOrUid, int serial, int errorCode) {
        // A failure is posted with the same event type and code 93 as a real reply, with errorCode
        // as its result, so onEventMainThread handles both outcomes the same way.
        EventBus.getDefault().post(new SceneResultEvent(93, serial, errorCode));
    }

    /**
     * 邀请家庭成员结果
     *
     * @param sceneResultEvent
     */
    public final void onEventMainThread(SceneResultEvent sceneResultEvent) {
        int serial = sceneResultEvent.getSerial();
        // Events with a serial that needProcess rejects, or with any other command code, fall
        // through to the log line and change nothing.
        if (needProcess(serial) && sceneResultEvent.getCmd() == 93) {
            stopRequest(serial);
            unregisterEvent(BaseInviteFamilyMember.this);
            onInviteFamilyMemberResult(serial, sceneResultEvent.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(sceneResultEvent);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 邀请家庭成员返回
     *
     * @param result
     */
    public abstract void onInviteFamilyMemberResult(int serial, int result);

    /**
     * 邀请家庭成员
     *
     * @param userName
     */
    public void startInvite(String userName) {
        this.userName = userName;
        Command command = CommandFactory.buildUserNameQuery(mContext, userName);
        doRequestAsync(mContext, BaseInviteFamilyMember.this, command);
    }
}
