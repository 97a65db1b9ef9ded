/*
 * Serializable holder whose uid, model and state fields are public and are read and written
 * directly; toString prints all three for logs.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 搜索到的网关及其绑定状态
 */
public class GatewayBindInfo implements Serializable {
    public String uid;
    public String model;
    /**
     * -1 搜索到未处理, 0 可绑定
     */
    public int state;

    @Override
    public String toString() {
        return "GatewayBindInfo{uid='" + uid + "', model='" + model + "', state=" + state + "}";
    }
}
