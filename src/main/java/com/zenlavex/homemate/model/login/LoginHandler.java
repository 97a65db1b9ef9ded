/*
 * Handles LoginManager's two messages on the looper it is given: the WAIT_LOGIN result from
 * sendResultMessage and the delayed timeout message 12 from login. A result clears the in-progress
 * flag, posts a PullEvent, updates the current gateway and notifies the login listener with the
 * raw code. It then reports a mapped code to the event listener and ends the session with cancel.
 */
package com.zenlavex.homemate.model.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.PullEvent;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

class LoginHandler extends Handler {
    private final LoginManager manager;

    public LoginHandler(LoginManager loginManager, Looper looper) {
        super(looper);
        this.manager = loginManager;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == LoginManager.WAIT_LOGIN) {
            //登录服务器成功时才开启推送事件
            LoginManager.isLogining = false;
            boolean startPullLabel = false;
            // Pull events start only when the server login itself succeeded, whatever the result
            // code.
            if (manager.loginState == 0) {
                startPullLabel = true;
            }
            EventBus.getDefault().post(new PullEvent(startPullLabel));
            // The result is in, so the pending timeout must not report a second time.
            manager.cancelTimeout();

            int errorCode = message.arg1;
            Bundle bundle = message.getData();
            List uids = (List) bundle.getSerializable("gateways");
            manager.setCurrentGateway(uids);
            List cocos = (List) bundle.getSerializable("cocos");

            long connectTimeTime = System.currentTimeMillis();
            LogUtil.e(LoginManager.TAG, "handleMessage()-Login cost total time is " + (connectTimeTime - manager.loginStartTime) + " ms");
            LogUtil.i(LoginManager.TAG, "handleMessage()-gateways:" + uids + ",cocos:" + cocos);
            manager.notifyLoginFinish(uids, cocos, errorCode, manager.loginState);

            // The event listener gets a mapped code, while notifyLoginFinish above saw the raw
            // one. Example: loginState 0 with code 314 gives 0 and starts the heartbeat;
            // loginState -1 with code 12 stays 12 and starts no heartbeat.
            if (manager.loginState == 12 || (errorCode == 12 && manager.loginState != 0)) {
                errorCode = 12;
            } else if (manager.loginState == 0 || errorCode == 0) {
                AppTool.startHeartbeart(manager.context);
                errorCode = 0;
            } else {
                AppTool.startHeartbeart(manager.context);
            }


            String uid = null;

            if (uids != null && !uids.isEmpty()) {
                uid = (String) uids.get(0);
            }
            if (manager.eventListener != null) {
                BaseEvent baseEvent = new BaseEvent(uid, 0, errorCode);
                manager.eventListener.onResultReturn(baseEvent);
            }

            // cancel resets loginState to -1, so it has to come after every read of it above.
            manager.cancel();
        } else if (message.what == 12) {
            LogUtil.e(LoginManager.TAG, "handleMessage()-180s Timeout,isLogining:" + LoginManager.isLogining);
            // Only a login still in progress reports here; callback then sends a WAIT_LOGIN
            // message that comes back through the branch above.
            if (LoginManager.isLogining) {
                manager.callback(322);
            }
            LoginManager.isLogining = false;
        }
    }
}
