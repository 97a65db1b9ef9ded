package com.quatadex.android.messages;

import org.json.JSONObject;

/**
 * A message stored in a session packet. Its payload is the JSON written to the packet.
 */
public abstract class BaseMessage {
    private String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Issues (crashes, reports) make the session storage flush at once.
     */
    public boolean isIssue() {
        return false;
    }

    public abstract JSONObject getPayload();

    public JSONObject toJson() {
        return getPayload();
    }
}
