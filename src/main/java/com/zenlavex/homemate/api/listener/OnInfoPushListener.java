/*
 * Callback that receives one InfoPushMsg each time OnInfoPush is invoked.
 */
package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.InfoPushMsg;

public interface OnInfoPushListener {
    public void OnInfoPush(InfoPushMsg udpMsg);
}
