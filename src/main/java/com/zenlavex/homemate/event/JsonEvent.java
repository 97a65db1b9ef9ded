/*
 * Carries a reply as a raw JSONObject beside cmd, serial and result. getJson returns the object
 * that was passed in.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

/**
 * json事件
 */
public class JsonEvent extends BaseEvent {
    private JSONObject json;

    public JsonEvent(int cmd, int serial, int result, JSONObject json) {
        super(cmd, serial, result);
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
