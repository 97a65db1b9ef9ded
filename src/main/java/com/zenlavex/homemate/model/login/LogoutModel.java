package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.MutableOwnerEvent;
import com.zenlavex.homemate.model.RequestManager;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 账号登录请求，结果通过 onLoginResult 及 eventDataListener 回调。
 */
public class LogoutModel extends RequestManager {

    private final String logTag = LogoutModel.class.getSimpleName();
    private Context context;

    public LogoutModel(Context context) {
        this.context = context;
    }

    /**
     * 登录。
     *
     * @param account   账号或uid。
     * @param loginCode 密码，可为空。
     * @param loginMode 登录方式。
     */
    private void login(String account, String loginCode, int loginMode) {
        // Request type is 2 when no password is given (login by uid) and 1 when a password is
        // present.
        Command command = CommandFactory.buildUserQuery(context,account, loginCode, loginMode);
        RequestConfig requestConfig = command.getRequestConfig();
        if (StringUtil.isEmpty(loginCode)) {
            requestConfig.type = 2;
        } else {
            requestConfig.type = 1;
        }
        // Login mode 1 gets concurrent type 0, and every other mode gets 1.
        requestConfig.concurrentType = loginMode == 1 ? 0 : 1;
        doRequestAsync(context, this, command);
    }

    /**
     * 通过UID登录。
     *
     * @param uid UID。
     */
    public void loginByUid(String uid) {
        // A uid login sends a null password, so the request type becomes 2.
        login(uid, null, 0);
    }

    /**
     * 子类可重写此方法来处理登录结果.
     *
     * @param serial 登录请求的唯一标示.
     * @param result 登录结果
     */
    protected void onLoginResult(String uid, int serial, int result) {
    }

    /**
     * 用户名或者手机号或者邮箱账号登录.
     *
     * @param username
     * @param password
     * @param loginMode 登录方式
     */
    public void loginWithName(String username, String password, int loginMode) {
        login(username, password, loginMode);
        //置空管家账号
        ViHomeApplication.getInstance().setIsManage(false);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // An async failure is reposted as a command 56 event, so it reaches onEventMainThread like
        // a normal login reply.
        EventBus.getDefault().post(new MutableOwnerEvent(uid, 56, serial, errorCode));
    }

    /**
     * 登录事件监听。
     *
     * @param event 登录事件
     */
    public final void onEventMainThread(MutableOwnerEvent event) {
        int serial = event.getSerial();
        // Only a command 56 event carrying one of this model's serials ends the request; other
        // events are logged and left alone.
        if (event.getCmd() == 56 && needProcess(serial)) {//登录或注册结果
            // The request is stopped and this object unregistered before callbacks run, so later
            // events no longer reach it.
            stopRequest();
            unregisterEvent(this);
            onLoginResult(event.getUid(), serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(logTag, "onEventMainThread()-Serial not equal.reSerial:" + serial + "," +
                    "serial:" + mSerials);
        }
    }
}
