/*
 * Reply event carrying a named ConcurrentHashMap of data for a user uid, plus the base reply
 * fields.
 */
package com.zenlavex.homemate.event;

import java.util.concurrent.ConcurrentHashMap;

public class MapDataEvent extends BaseEvent {
    private String targetUid;
    private String name;
    private ConcurrentHashMap dataMap;

    public MapDataEvent(String uid, String name, int cmd, int serial, int result, ConcurrentHashMap dataMap) {
        super(cmd,serial, result);
        this.targetUid = uid;
        this.name = name;
        this.dataMap = dataMap;
    }

    public ConcurrentHashMap getDataMap() {
        return dataMap;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the uid given to the constructor; the base uid field is not read.
     */
    @Override
    public String getUid() {
        return targetUid;
    }
}
