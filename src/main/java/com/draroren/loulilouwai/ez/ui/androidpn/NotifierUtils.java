package com.draroren.loulilouwai.ez.ui.androidpn;

import android.app.NotificationManager;
import android.content.Context;

/** Notification helpers of the alarm screen. */
public class NotifierUtils {

    /** Removes the app's alarm notifications from the status bar. */
    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
