/*
 * Singleton notification under its own id; dismiss removes it through cancel, and only the first
 * getInstance call's context is used.
 */
package com.quatadex.android.notification;

import android.content.Context;

/**
 * The notification shown while the library identifies the device.
 */
public class NotificationHelper extends BaseNotification {
    private static NotificationHelper instance;

    private NotificationHelper(Context context) {
        super(context, 0x5144);
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void dismiss() {
        cancel();
    }
}
