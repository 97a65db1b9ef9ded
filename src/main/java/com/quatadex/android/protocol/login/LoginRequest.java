package com.quatadex.android.protocol.login;

import com.quatadex.android.protocol.JsonUtils;

import org.json.JSONObject;

/**
 * Body of the login call: the device conditions the session started with.
 */
public class LoginRequest {
    private String clientInfo = "";

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "client_info", clientInfo);
        return json;
    }
}
