/*
 * Deletes a family member through an async request and, on success, removes the member's local
 * account and gateway bindings before reporting back. startDelete stores the user name and sends
 * the command. The reply arrives on the main thread in onEventMainThread, and so does an async
 * failure, which is turned into a RefreshEvent with command 94. Subclasses get the result code
 * through onDeleteFamilyMemberResult, and the inherited eventDataListener, when set, gets the raw
 * event.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.RefreshEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

public abstract class DeleteFamilyMemberTask extends RequestManager {
    private final static String TAG = DeleteFamilyMemberTask.class.getSimpleName();
    private Context mContext;
    /**
     * Set by startDelete and read when the reply arrives to look up the member's user id; a second
     * startDelete before the reply replaces it.
     */
    private String userName;

    public DeleteFamilyMemberTask(Context context) {
        super();
        this.mContext = context;
    }


    @Override
    protected final void onAsyncException(String threadName, final int serial, int errorCode) {
        // Turns a transport failure into the same event the reply path uses, so subclasses get one
        // result callback either way, with the error code as the result.
        EventBus.getDefault().post(new RefreshEvent(94, serial, errorCode));
    }

    public final void onEventMainThread(RefreshEvent event) {
        final int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 94) {// 必须判断消息是否是当前页面已连接服务器的线程请求过来的
            // Stops the request and unregisters this object before any database work, so no
            // further events reach it.
            stopRequest(serial);
            unregisterEvent(this);
            if (event.getResult() == 0) {
                AccountDao accountDao = new AccountDao();
                // The member's id is resolved from the stored user name; the local tables are
                // touched only on result 0.
                String userId = accountDao.getUserIdByPhoneOrEmail(userName);
                String curUserId = UserCache.getCurrentUserId(mContext);
                LogUtil.d(TAG, "onEventMainThread()-DeleteFamilyMemberEvent:childUserId:" + userId + ",curUserId:" + curUserId);
                accountDao.deleteAccount(userId, curUserId);//删除家庭成员的账号
                UserGatewayBindDao userGatewayBindDao = new UserGatewayBindDao();
                userGatewayBindDao.deleteUserGatewayBinds(userId);//删除家庭成员的网关绑定关系
            }
            // Called for every matched reply, whether it succeeded or not.
            onDeleteFamilyMemberResult(serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * onDeleteFamilyMemberResult
     *
     * @param serial Socket Serial
     * @param result 结果码，0 表示成功
     */
    public abstract void onDeleteFamilyMemberResult(int serial, int result);


    /**
     * 发送请求
     *
     * @param userName
     */
    public void startDelete(String userName) {
        this.userName = userName;
        Command command = CommandFactory.buildAccountQuery(mContext, userName);
        doRequestAsync(mContext, this, command);
    }

}
