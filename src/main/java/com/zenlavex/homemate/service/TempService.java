/*
 * Goes into the foreground under notification id 1, then at once leaves the foreground and stops
 * itself. stopForeground(true) removes the notification posted under that id.
 */
package com.zenlavex.homemate.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 与MoonService使用同一个前台通知id，随即结束自己，使MoonService的前台通知被一并移除
 */
public class TempService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(1, new Notification());
        stopForeground(true);
        stopSelf();
    }
}
