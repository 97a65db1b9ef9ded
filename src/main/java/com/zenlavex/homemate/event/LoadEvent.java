/*
 * Serializable load result that attaches an arbitrary tag object to the uid, serial and result;
 * cmd stays 0 because the uid constructor leaves it unset.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class LoadEvent extends BaseEvent implements Serializable {
    protected Object tag;

    public LoadEvent(String uid, int serial, int result, Object tag) {
        super(uid, serial, result);
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "LoadEvent{" +
                "tag=" + tag + "} " + super.toString();
    }
}
