/*
 * Serializable event carrying a login flag; type starts at 1 and has no setter, so getType returns
 * 1 for every instance.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class PullEvent implements Serializable{
    private boolean logined;
    private int type = 1;
    public PullEvent(boolean logined) {
        this.logined = logined;
    }

    public boolean isLogined() {
        return logined;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PullEvent{" +
                "type=" + type +
                ", logined=" + logined +
                '}';
    }
}
