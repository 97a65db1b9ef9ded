package com.quatadex.android.messages;

import com.quatadex.android.session.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * A message with screenshot attachments; the storage moves them into the session folder under
 * the unique id.
 */
public abstract class AttachmentMessage extends BaseMessage {
    private final List<Attachment> attachments = new ArrayList<>();

    public String getUniqueId() {
        return getId();
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }
}
