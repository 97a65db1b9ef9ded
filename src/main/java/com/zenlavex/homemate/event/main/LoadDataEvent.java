/*
 * Serializable request to load data for a gateway uid, with a toMain flag and an optional
 * loadType; it is a plain value object and does not extend BaseEvent.
 */
package com.zenlavex.homemate.event.main;

import java.io.Serializable;

/**
 * 加载数据
 */
public class LoadDataEvent implements Serializable {
    private String uid;
    private boolean toMain;
    private int loadType;

    /**
     *
     * @param uid String
     * @param toMain boolean
     */
    public LoadDataEvent(String uid, boolean toMain) {
        // The two-argument form never assigns loadType, so getLoadType returns the int default 0
        // for events built this way.
        this.uid = uid;
        this.toMain = toMain;
    }

    /**
     *
     * @param uid String
     * @param toMain boolean
     * @param loadType int
     */
    public LoadDataEvent(String uid, boolean toMain, int loadType) {
        this.uid = uid;
        this.toMain = toMain;
        this.loadType = loadType;
    }

    public int getLoadType() {
        return loadType;
    }

    public String getUid() {
        return uid;
    }

    public boolean isToMain() {
        return toMain;
    }

    @Override
    public String toString() {
        return "LoadDataEvent{" +
                "uid='" + uid + '\'' +
                ", toMain=" + toMain +
                ", loadType=" + loadType +
                '}';
    }
}
