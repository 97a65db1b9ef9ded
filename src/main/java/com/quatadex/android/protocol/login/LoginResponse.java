/*
 * Parses the server's login reply into public fields that all start as a failed answer: status
 * ERROR, empty strings and the default configuration. failure returns that state with a message
 * for an unreachable server; fromJson fills it from a reply, so absent keys give defaults rather
 * than null.
 */
package com.quatadex.android.protocol.login;

import com.quatadex.android.protocol.model.Bootstrap;
import com.quatadex.android.session.TestCycle;

import java.util.List;

import org.json.JSONObject;

/**
 * Server answer to a login: {"status", "session_id", "token", "configuration", "test_cycles",
 * "error"}. An unknown status reads as ERROR.
 */
public class LoginResponse {

    public enum LoginResponseData {
        OK, BAD_CREDENTIALS, BAD_ENVIRONMENT, ERROR
    }

    public LoginResponseData status = LoginResponseData.ERROR;
    public String sessionId = "";
    public String token = "";
    public Bootstrap configuration = Bootstrap.getDefault();
    public List<TestCycle> testCycles = TestCycle.listFromJson(null);
    public String errorMessage = "";

    public static LoginResponse failure() {
        LoginResponse response = new LoginResponse();
        response.errorMessage = "Could not reach the QuataDex server";
        return response;
    }

    public static LoginResponse fromJson(JSONObject json) {
        LoginResponse response = new LoginResponse();
        try {
            // valueOf is case-sensitive, and optString gives "" for a missing key, so "ok", "" or
            // an unlisted name all end as ERROR. The method expects a non-null object.
            response.status = LoginResponseData.valueOf(json.optString("status"));
        } catch (IllegalArgumentException e) {
            response.status = LoginResponseData.ERROR;
        }
        response.sessionId = json.optString("session_id");
        response.token = json.optString("token");
        // A missing or non-object "configuration" gives null here, which Bootstrap turns into its
        // default.
        response.configuration = Bootstrap.fromJSONObject(json.optJSONObject("configuration"));
        response.testCycles = TestCycle.listFromJson(json.optJSONArray("test_cycles"));
        response.errorMessage = json.optString("error");
        return response;
    }
}
