/*
 * Process-wide singleton that collects push messages in arrival order under its own lock.
 */
package com.zenlavex.homemate.push;

import com.zenlavex.homemate.bo.InfoPushMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存还不能马上显示的推送消息(无监听者或不在当前家庭)，进入应用后再弹出
 */
public class InfoPushMsgCache {
    private static final InfoPushMsgCache INSTANCE = new InfoPushMsgCache();
    private final List<InfoPushMsg> messages = new ArrayList<InfoPushMsg>();

    public static InfoPushMsgCache getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so pushes from several threads cannot corrupt the list. Null messages are
     * ignored and duplicates are kept.
     */
    public synchronized void cacheMessage(InfoPushMsg infoPushMsg) {
        if (infoPushMsg != null) {
            messages.add(infoPushMsg);
        }
    }
}
