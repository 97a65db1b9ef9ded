/*
 * Plain holder for one bind-failure entry: a bind id, an item number and an integer result code.
 * It does not extend BaseBo, so it has no uid, delete flag or times.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * @Description:场景绑定失败实体
 */
public class BindFail implements Serializable {
    private String bindId;
    private int itemId;
    private int result;
    public String getBindId() {
        return bindId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getResult() {
        return result;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "BindFail{" +
                "bindId=" + bindId +
                ", itemId=" + itemId +
                ", result=" + result +
                '}';
    }
}
