/*
 * Holds one reconnect request: the target uid, command id, request config, reconnect and login
 * types, force flag, current target and the callback to report to. Fields are stored as given with
 * no checks. cmd, forceReconnect and currentTarget can be set, but in this class only toString
 * reads them.
 */
package com.zenlavex.homemate.core.reconnect;

import com.zenlavex.homemate.model.key.RequestConfig;

/**
 * 重连实体
 */
public class ReconnectAction {

    /**
     * 设备UID
     */
    private String uid;

    /**
     * 命令id
     */
    private int cmd;

    /**
     * 配置信息
     */
    private RequestConfig requestConfig;

    /**
     * 重连类型
     */
    private int reconnectType;

    /**
     * 登录类型
     */
    private int loginType;

    /**
     * 是否强制重连
     */
    private boolean forceReconnect;

    /**
     * 当前目标
     */
    private int currentTarget;

    /**
     * 重连监听器
     */
    private ReconnectManager.ReconnectCallback reconnectListener;

    public String getUid() {
        return uid;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    /**
     * Stored as given, null included, and handed back unchanged by getReconnectListener.
     */
    public void setReconnectListener(ReconnectManager.ReconnectCallback reconnectListener) {
        this.reconnectListener = reconnectListener;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setForceReconnect(boolean forceReconnect) {
        this.forceReconnect = forceReconnect;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setReconnectType(int reconnectType) {
        this.reconnectType = reconnectType;
    }

    public int getReconnectType() {
        return reconnectType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setCurrentTarget(int currentTarget) {
        this.currentTarget = currentTarget;
    }

    public ReconnectManager.ReconnectCallback getReconnectListener() {
        return reconnectListener;
    }

    /**
     * Lists every field; the config and the listener appear through their own toString.
     */
    @Override
    public String toString() {
        return "ReconnectAction{" +
                "uid='" + uid + '\'' +
                ", cmd=" + cmd +
                ", requestConfig=" + requestConfig +
                ", reconnectType=" + reconnectType +
                ", loginType=" + loginType +
                ", forceReconnect=" + forceReconnect +
                ", currentTarget=" + currentTarget +
                ", reconnectListener=" + reconnectListener +
                '}';
    }
}
