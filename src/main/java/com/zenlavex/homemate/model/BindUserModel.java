/*
 * Creates or binds a user account through an asynchronous request and reports the outcome to a
 * subclass through onBindResult. bind builds the command and sends it. Server replies and local
 * failures both arrive as an AccountAuthorityEvent with command number 1 on the main thread. On a
 * successful result the returned account and authority are stored before the callback runs.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AuthorityDao;
import com.zenlavex.homemate.event.AccountAuthorityEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 绑定账号或者手机号码
 */

public abstract class BindUserModel extends RequestManager {
    private static final String TAG = BindUserModel.class.getSimpleName();
    private Context mContext;

    public BindUserModel(Context context) {
        mContext = context;
    }

    public void cancelBind() {
        unregisterEvent(this);
    }

    /**
     * Called on the main thread with the request's uid and serial. Result 0 is success, and by
     * then any returned account and authority have already been saved.
     */
    public abstract void onBindResult(String uid, int serial, int result);

    public void bind(String uid,String userId, String userName, String password, String phone, String email, int deviceType,int accountType,long timestamp,int flag,int status) {
        LogUtil.d(TAG, "bind()-uid:" + uid + ",userId:" + userId + ",userName:" + userName + ",phone:" + phone + ",email:" + email);
        Command command = CommandFactory.buildUserCreate(mContext, uid, userId, userName, password, phone, email, deviceType,accountType,timestamp,flag,status);
        command.setUid(uid);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // A local failure becomes the same event type as a server reply, with a null account and
        // authority. It therefore passes through onEventMainThread and reaches onBindResult with
        // its error code as the result.
        EventBus.getDefault().post(new AccountAuthorityEvent(1, serial, errorCode, uid, null, null));
    }

    public final void onEventMainThread(AccountAuthorityEvent createUserEvent) {
        int serial = createUserEvent.getSerial();
        // Events for other serials or other command numbers are only logged. cancelBind is the
        // only method in this class that unregisters this listener.
        if (needProcess(serial) && createUserEvent.getCmd() == 1) {
            stopRequest(serial);
            if (createUserEvent.getResult() == 0) {
                if (createUserEvent.getAccount() != null) {
                    AccountDao accountDao = new AccountDao();
                    accountDao.saveAccount(createUserEvent.getAccount());
                }
                if(createUserEvent.getAuthority()!=null){
                    AuthorityDao authorityDao = new AuthorityDao();
                    authorityDao.save(createUserEvent.getAuthority());
                }
            }
            onBindResult(createUserEvent.getUid(), serial, createUserEvent.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }


}
