/*
 * Holds the outcome of a login as a plain Serializable value rather than a BaseEvent: the gateway
 * and coco lists received plus two separate codes, the overall result and the server login result.
 * The lists are raw and kept by reference, so changes the caller makes to them show through the
 * getters.
 */
package com.zenlavex.homemate.event.login;

import java.io.Serializable;
import java.util.List;

/**
 * 365网络登录
 */
public class Login365Event implements Serializable {

    /**
     * 网关列表
     */
    private List gateways;

    /**
     * coco列表
     */
    private List cocos;

    /**
     * 登录结果
     */
    private int result;

    /**
     * 服务器登录结果
     */
    private int serverLoginResult;

    public Login365Event(List gateways, List cocos, int result, int serverLoginResult) {
        this.gateways = gateways;
        this.cocos = cocos;
        this.result = result;
        this.serverLoginResult = serverLoginResult;
    }

    public List getCocos() {
        return cocos;
    }

    public List getGateways() {
        return gateways;
    }

    /**
     * 获取登录结果
     * @return int
     */
    public int getResult() {
        return result;
    }

    /**
     * 获取服务器登录结果
     * @return int
     */
    public int getServerLoginResult() {
        return serverLoginResult;
    }

    @Override
    public String toString() {
        return "Login365Event{" +
                "gateways=" + gateways +
                ", cocos=" + cocos +
                ", result=" + result +
                ", serverLoginResult=" + serverLoginResult +
                '}';
    }
}
