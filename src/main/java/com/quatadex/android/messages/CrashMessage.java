/*
 * Builds the crash entry for a session packet from a throwable and its stack-trace text. isIssue
 * returns true, so every crash counts as an issue.
 */
package com.quatadex.android.messages;

import com.quatadex.android.protocol.JsonUtils;

import org.json.JSONObject;

public class CrashMessage extends BaseMessage {
    private Throwable throwable;
    private String stackTrace = "";

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    @Override
    public boolean isIssue() {
        return true;
    }

    @Override
    public JSONObject getPayload() {
        JSONObject payload = new JSONObject();
        JsonUtils.put(payload, "type", "crash");
        // With no throwable set, the exception field is the empty string; otherwise toString gives
        // the class name followed by any message.
        JsonUtils.put(payload, "exception", throwable == null ? "" : throwable.toString());
        JsonUtils.put(payload, "stacktrace", stackTrace);
        return payload;
    }
}
