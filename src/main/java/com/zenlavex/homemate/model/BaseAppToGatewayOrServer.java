/*
 * Base for objects that send commands to a gateway or server and get replies through EventBus. It
 * holds the context and an optional EventDataListener for subclasses, and it sends each command on
 * a new ServerSendThread. It registers or unregisters an instance on the default EventBus only
 * when its state differs, so repeated calls do nothing.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

import de.greenrobot.event.EventBus;

/**
 * 处理和服务器交互。
 */
public class BaseAppToGatewayOrServer {
    private static final String TAG = BaseAppToGatewayOrServer.class.getSimpleName();

    protected Context mContext;

    protected EventDataListener eventDataListener;

    /**
     * 发送请求
     *
     * @param command 待发送的指令
     */
    protected synchronized void doRequestAsync(Command command) {
        // The network is checked only when mContext is set; with no network the call returns
        // silently, before the null-command check, so no thread starts and no error reaches the
        // caller.
        if (mContext != null && !NetUtil.isNetworkEnable(mContext)) {
            LogUtil.e(TAG, "doRequestAsync()-Network disconnect.");
            return;
        }

        if (command == null) {
            LogUtil.e(TAG, "doRequestAsync()-Can't obtain command.");
            throw new NullPointerException("Command is empty.");
        }
        // Sending happens off the caller's thread; this method returns once the thread is started.
        new ServerSendThread(this, command).start();
    }

    /**
     * 注册事件
     *
     * @param baseAppToGatewayOrServer 需要注册事件的类，一般是传入this
     */
    protected void registerEvent(BaseAppToGatewayOrServer baseAppToGatewayOrServer) {
        if (!EventBus.getDefault().isRegistered(baseAppToGatewayOrServer)) {
            EventBus.getDefault().register(baseAppToGatewayOrServer);
        }
    }


    /**
     * 返回结果。
     *
     * @param uid    uid.
     * @param cmd    cmd.
     * @param serial 命令发送的序列号。
     * @param result 处理结果。
     */
    protected void returnResult(String uid, int cmd, int serial, int result) {
    }

    /**
     * 解除事件注册
     *
     * @param baseAppToGatewayOrServer 需要取消事件注册的类，一般是传入this
     */
    protected void unregisterEvent(BaseAppToGatewayOrServer baseAppToGatewayOrServer) {
        if (EventBus.getDefault().isRegistered(baseAppToGatewayOrServer)) {
            EventBus.getDefault().unregister(baseAppToGatewayOrServer);
        }
    }

    /**
     * 设置传出数据监听者。
     *
     * @param eventDataListener 传出数据监听者。
     */
    public void setEventDataListener(EventDataListener eventDataListener) {
        this.eventDataListener = eventDataListener;
    }
}
