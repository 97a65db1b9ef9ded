package com.zenlavex.homemate.core;

public interface OnReconnectListener {
    /**
     * 返回重连结果的接口
     *
     * @param uid  返回结果的uid
     * @param Code 错误代码Error Code
     */
    public void onResult(String uid, int Code);
}
