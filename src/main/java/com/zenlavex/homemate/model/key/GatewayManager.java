/*
 * Process-wide singleton that starts key requests for the server or for a single hub and passes
 * the replies to registered LoginCallbacks. A set of pending markers stops a second request for
 * the same target while one is running. RequestKeyCallback delivers replies only while their
 * marker is still pending, so clearAllPending makes any later replies get dropped.
 */
package com.zenlavex.homemate.model.key;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.model.ServerConnectRequest;
import com.zenlavex.homemate.util.LogUtil;

import org.apache.mina.util.ConcurrentHashSet;

import java.util.Iterator;

public class GatewayManager {
    private static Context appContext;
    private ServerConnectRequest requestor;
    private ConcurrentHashSet listeners = new ConcurrentHashSet();
    // Uids with a key request in progress; "" marks a server key request
    private ConcurrentHashSet pendingUids = new ConcurrentHashSet();

    private static class InstanceHolder {
        /**
         * Created the first time getInstance runs, after appContext is set, so the requestor uses
         * the first caller's context; later calls only replace the static field.
         */
        static GatewayManager INSTANCE = new GatewayManager();
    }

    private GatewayManager() {
        initRequestor();
    }

    public static GatewayManager getInstance(Context context) {
        appContext = context;
        return InstanceHolder.INSTANCE;
    }

    /**
     * For a hub reply the caller passes key and uid in swapped positions, and this swaps them
     * back, so the callback gets (hub uid, key, state); a server reply calls the two-argument
     * overload.
     */
    final void notifyListeners(boolean result, String uid, String key, int state) {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            LoginCallback loginCallback = (LoginCallback) iterator.next();
            if (loginCallback != null) {
                if (result) {
                    loginCallback.onRequestResult(uid, state);
                } else {
                    loginCallback.onRequestResult(key, uid, state);
                }
            }
        }
    }

    private void initRequestor() {
        this.requestor = new RequestKeyCallback(this, appContext);
    }

    /**
     * Cancels the requestor and clears every pending marker, so replies that come in later are
     * logged and dropped.
     */
    public void clearAllPending() {
        this.requestor.cancel();
        this.pendingUids.clear();
    }

    public void addListener(LoginCallback loginCallback) {
        if (loginCallback != null) {
            this.listeners.add(loginCallback);
        }
    }

    public void finishHubRequest(String uid) {
        // Empty uids are ignored here, so the server marker can be cleared only by
        // removeServerPending.
        if (!TextUtils.isEmpty(uid)) {
            this.pendingUids.remove(uid);
        }
    }

    public void requestServerKey(String uid, boolean showDialog) {
        // A request that is already running is neither restarted nor queued; the caller still gets
        // the first request's reply through its listener.
        if (isServerPending()) {
            LogUtil.e("RequestKeyX", "requestServerKey()-" + uid + " is doing request server key.");
            return;
        }
        this.pendingUids.add("");
        this.requestor.connectForUser(showDialog, uid);
    }

    public void removeServerPending() {
        this.pendingUids.remove("");
    }

    public void requestHubKey(String uid, boolean showDialog) {
        if (isHubPending(uid)) {
            LogUtil.e("RequestKeyX", "requestHubKey()-" + uid + " is doing request key.");
            return;
        }
        this.pendingUids.add(uid);
        this.requestor.requestGatewayKey(uid);
    }

    public void removeListener(LoginCallback loginCallback) {
        if (loginCallback != null) {
            this.listeners.remove(loginCallback);
        }
    }

    public boolean isHubPending(String uid) {
        // Empty uids are never reported as pending, so the server marker can't be mistaken for a
        // hub request.
        return !TextUtils.isEmpty(uid) && this.pendingUids.contains(uid);
    }

    public boolean isServerPending() {
        return this.pendingUids.contains("");
    }
}
