/*
 * Filled by ApConfig from a setWifi reply: result is the reply's status, or -1 when it is missing,
 * and uid is the reply's uid field.
 */
package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * 设备配置wifi的结果，result 0 成功
 */
public class EntitySetWifiResult implements Serializable {

    private int result;
    private String uid;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
