/*
 * Keeps one process-wide instance that answers the gateway's on/off status reports and passes each
 * report to the registered StatusListener objects. The instance is created lazily and registers
 * itself for events in its constructor. Each OOReportEvent is first acknowledged to the gateway
 * with command 53 and result 0. The uid, device id and status are then handed to every non-null
 * listener, under a lock on the instance.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.util.LogUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class StatusNotifier extends BaseAppToGatewayOrServer {
    private static final String TAG = StatusNotifier.class.getSimpleName();
    private Set pendingUids = new HashSet();
    private Set listeners = new HashSet();
    private static StatusNotifier instance;

    /**
     * The first check runs without a lock. createInstance checks again inside its synchronized
     * block, so two threads racing here still create only one instance.
     */
    private static StatusNotifier getOrCreateInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new StatusNotifier(context);
        }
    }

    private StatusNotifier(Context context) {
        // A null context is accepted only when mContext is already set. On first construction this
        // throws unless a context is given.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call getInstance(Context context) first.");
        }
        if (context != null) {
            mContext = context;
        }
        // 注册事件处理
        registerEvent(this);
    }

    /**
     * Sets the context.
     *
     * @param context {@link Context}
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public final void onEventMainThread(OOReportEvent event) {
        LogUtil.d(TAG, "onEventMainThread()-event:" + event);
        int serial = event.getSerial();
        String uid = event.getUid();
        // The report is acknowledged before the listeners run, so a listener that throws does not
        // stop the reply.
        returnResult(uid, 53, serial, 0);
        notifyListeners(uid, event.getDeviceId(), event.getOoStatus());
    }

    private void notifyListeners(String uid, String deviceId, int ooStatus) {
        // Listeners are called while the lock on this instance is held. A listener that waits for
        // another thread needing that lock will block delivery.
        synchronized (this) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ) {
                StatusListener listener = (StatusListener) iterator.next();
                if (listener != null) {
                    listener.onStatusChanged(uid, deviceId, ooStatus);
                }
            }
        }
    }

    public interface StatusListener {
        void onStatusChanged(String uid, String deviceId, int ooStatus);
    }

    /**
     * Gets the instance of {@link StatusNotifier}.
     *
     * @param context {@link Context}
     * @return {@link StatusNotifier}
     */
    public static StatusNotifier getInstance(Context context) {
        return getOrCreateInstance(context);
    }
}
