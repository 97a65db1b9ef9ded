/*
 * Holds one problem report or feedback and gathers the server URLs of its uploaded attachments
 * into two JSON arrays, one for logs and one for screenshots. Uploads call addAttachmentUrl as
 * each file finishes, allAttachmentsUploaded tells whether the expected number has arrived, and
 * getPayload writes the current state. The three methods synchronize on the instance, so URLs
 * added from other threads never interleave with building a payload.
 */
package com.quatadex.android.messages;

import com.quatadex.android.protocol.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A problem report or feedback from the editor: title, message, contact, and the URLs of the
 * attachments once the server has them.
 */
public class FeedbackMessage extends AttachmentMessage {
    private final String type;
    private final String title;
    private final String message;
    private final String contact;
    private final JSONArray screenshots = new JSONArray();
    private final JSONArray logs = new JSONArray();

    public FeedbackMessage(String type, String title, String message, String contact) {
        this.type = type;
        this.title = title;
        this.message = message;
        this.contact = contact;
    }

    @Override
    public boolean isIssue() {
        return true;
    }

    public synchronized void addAttachmentUrl(String url, boolean isLog) {
        (isLog ? logs : screenshots).put(url);
    }

    /**
     * Counts both arrays together against the expected total: count 3 with 2 screenshots and 1 log
     * gives true, and count 0 is true at once.
     */
    public synchronized boolean allAttachmentsUploaded(int count) {
        return screenshots.length() + logs.length() >= count;
    }

    @Override
    public synchronized JSONObject getPayload() {
        JSONObject payload = new JSONObject();
        JsonUtils.put(payload, "id", getId());
        JsonUtils.put(payload, "type", type);
        JsonUtils.put(payload, "title", title);
        JsonUtils.put(payload, "message", message);
        JsonUtils.put(payload, "contact", contact);
        JsonUtils.put(payload, "screenshots", screenshots);
        JsonUtils.put(payload, "logs", logs);
        return payload;
    }
}
