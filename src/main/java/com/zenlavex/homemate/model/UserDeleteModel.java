/*
 * Sends one request for a user and, on success, updates the stored account name. startDeleteUser
 * stores userName and uid and sends a command built by CommandFactory.buildNicknameUpdate. A
 * reply, or an async failure reposted as a QueryResultEvent with command 70, arrives in
 * onEventMainThread. On result 0 that method calls AccountDao.updateUserName, then onDeleteResult
 * and any eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.event.QueryResultEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

public class UserDeleteModel extends RequestManager{
    private Context mContext;
    private static final String TAG = UserDeleteModel.class.getSimpleName();

    public UserDeleteModel(Context context){
        mContext = context;
    }
    private String uid;
    private String userName;
    /**
     * @param result 0表示成功。
     */
    public void onDeleteResult(int result) {
    }



    public void startDeleteUser(String userName, String uid){
        this.userName = userName;
        this.uid = uid;
        // Only uid goes into the command. userName is stored, but nothing in this class reads it.
        Command command = CommandFactory.buildNicknameUpdate(mContext, uid);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        QueryResultEvent event = new QueryResultEvent(70, serial, result);
        EventBus.getDefault().post(event);
    }

    public final void onEventMainThread(QueryResultEvent event) {
        int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 70) {
            // Unlike the other request models, this handler has no isUpdateData check. Every
            // matching reply is stopped and reported.
            stopRequest(serial);
            unregisterEvent(this);
            if (event.getResult() == 0) {
                AccountDao accountDao = new AccountDao();
                // The account is looked up by the current user id from UserCache, and uid is
                // passed as the new name value.
                accountDao.updateUserName(UserCache.getCurrentUserId(mContext), uid);
            }
            onDeleteResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }

    }
}
