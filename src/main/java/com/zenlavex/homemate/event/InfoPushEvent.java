/*
 * Wraps one pushed InfoPushMsg; it does not extend BaseEvent, so it carries no cmd, serial or
 * result.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.InfoPushMsg;

public class InfoPushEvent {
    private InfoPushMsg infoPushMsg;
    public InfoPushEvent(InfoPushMsg infoPushMsg){
        this.infoPushMsg = infoPushMsg;
    }

    public InfoPushMsg getInfoPushMsg() {
        return infoPushMsg;
    }
}
