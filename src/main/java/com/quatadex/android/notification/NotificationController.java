/*
 * Singleton notification showing the logged-in user and, when the server offers one, the
 * recommended update. setUpdate reposts at once, while setUsername only stores the name, so show
 * must be called for a new name to appear.
 */
package com.quatadex.android.notification;

import android.content.Context;

import com.quatadex.android.protocol.model.UpdateInfo;

/**
 * The notification saying who is logged in, and which update is recommended if any.
 */
public class NotificationController extends BaseNotification {
    private static NotificationController instance;
    private String username = "";
    private UpdateInfo update;

    private NotificationController(Context context) {
        // This id differs from NotificationHelper's, so the two notifications can be on screen
        // together and are cancelled independently.
        super(context, 0x5145);
    }

    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController(context);
        }
        return instance;
    }

    public void setUsername(String username) {
        this.username = username == null ? "" : username;
    }

    public void setUpdate(UpdateInfo update) {
        this.update = update;
        show();
    }

    public void show() {
        // Example: an empty name and an update "2.1" with a URL give "Logged in as anonymous;
        // update 2.1 available"; without a URL the update part is left out.
        String text = "Logged in as " + (username.length() == 0 ? "anonymous" : username);
        if (update != null && update.isAvailable()) {
            text += "; update " + update.getVersion() + " available";
        }
        post("QuataDex", text);
    }
}
