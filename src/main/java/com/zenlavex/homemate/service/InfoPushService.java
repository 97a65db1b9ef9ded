/*
 * Sticky service that registers itself once per process as an InfoPushManager listener and
 * forwards each push to PushMessageDispatcher. The static current field tracks the live instance.
 * A push that arrives while no instance is alive is dropped, but the registration stays in place.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.api.listener.OnInfoPushListener;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.model.InfoPushManager;
import com.zenlavex.homemate.model.push.PushMessageDispatcher;

/**
 * 接收服务器推送的消息，交给PushMessageDispatcher弹出通知或通知界面
 */
public class InfoPushService extends Service implements OnInfoPushListener {
    /**
     * InfoPushManager keeps its listeners for the life of the process, so this service adds
     * itself only once.
     */
    private static volatile boolean registered;
    private static volatile InfoPushService current;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each new instance replaces current, so pushes go through the latest instance even though
        // the registered listener is the first one.
        current = this;
        if (!registered) {
            registered = true;
            InfoPushManager.getInstance(getApplicationContext()).addInfoPushListener(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clears current only if no newer instance has replaced it.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public void OnInfoPush(InfoPushMsg infoPushMsg) {
        InfoPushService service = current;
        if (service != null && infoPushMsg != null) {
            // Uses the live instance's application context rather than the instance that was
            // registered as the listener.
            PushMessageDispatcher.getInstance(service.getApplicationContext()).dispatchMessage(infoPushMsg);
        }
    }
}
