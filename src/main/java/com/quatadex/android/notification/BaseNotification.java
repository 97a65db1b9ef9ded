/*
 * Base for the library's status-bar notifications. Each subclass passes a fixed id, so posting
 * again replaces its earlier notification and cancel removes only that one. post builds the
 * notification with the app's own icon, on Android O and later through a low-importance channel
 * created just before use. The activity-state callbacks do nothing here.
 */
package com.quatadex.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.quatadex.android.util.lifecycle.ActivityStateListener;

/**
 * One status-bar notification of the library, under a fixed id.
 */
public abstract class BaseNotification implements ActivityStateListener.Callback {
    private static final String CHANNEL = "quatadex";
    protected final Context context;
    private final int id;

    protected BaseNotification(Context context, int id) {
        // The application context is kept so that a long-lived subclass instance does not hold on
        // to an Activity.
        this.context = context.getApplicationContext();
        this.id = id;
    }

    private NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected void post(String title, String text) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this on every post leaves a single channel.
            manager().createNotificationChannel(new NotificationChannel(CHANNEL, "QuataDex", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(text);
        manager().notify(id, builder.build());
    }

    public void cancel() {
        manager().cancel(id);
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }
}
