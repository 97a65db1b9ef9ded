package com.quatadex.android.messages;

import com.quatadex.android.protocol.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event given as JSON text; text that does not parse is kept under "raw".
 */
public class JsonMessage extends BaseMessage {
    private final String json;

    public JsonMessage(String json) {
        this.json = json;
    }

    @Override
    public JSONObject getPayload() {
        JSONObject payload;
        try {
            payload = new JSONObject(json);
        } catch (JSONException e) {
            payload = new JSONObject();
            JsonUtils.put(payload, "raw", json);
        }
        JsonUtils.put(payload, "id", getId());
        return payload;
    }
}
