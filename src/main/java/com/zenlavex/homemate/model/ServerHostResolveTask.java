/*
 * Decides what ServerConnectRequest does after a host lookup, running on the socket thread pool. A
 * successful lookup leads straight to a forced reconnect and key request. After a failed lookup
 * the task falls back to the user's saved host, then to the current server host, and reconnects to
 * whichever it finds. If neither exists, it posts a RequestKeyEvent carrying the lookup error so
 * that the connector reports the failure.
 */
package com.zenlavex.homemate.model;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

import de.greenrobot.event.EventBus;

class ServerHostResolveTask implements Runnable {

    final int errorCode;
    final ConnectHostListener listener;
    final String userName;

    ServerHostResolveTask(ConnectHostListener listener, int errorCode,
                          String userName) {
        this.listener = listener;
        this.errorCode = errorCode;
        this.userName = userName;
    }

    @Override
    public void run() {
        if (errorCode == 0) {
            // A forced reconnect is used so the socket connects to the current host that the
            // lookup just stored.
            listener.connector.connectAndRequestKey(true);
        } else {
            // Could not obtain the user's server host, fall back to the saved host of the user or the current server host.
            int errorCode = this.errorCode;
            // When the network is down, the lookup's code is replaced: for example, a lookup code
            // of 1 with no network becomes NET_DISCONNECT.
            if (errorCode != ErrorCode.NET_DISCONNECT && !NetUtil.
                    isNetworkEnable(listener.connector.mContext)) {
                errorCode = ErrorCode.NET_DISCONNECT;
            }
            String host = HostManager.getHost(listener.connector.mContext, userName);
            if (TextUtils.isEmpty(host)) {
                host = HostManager.getCurrentServerHost();
            }
            LogUtil.w(ServerConnectRequest.TAG, "onServerHost()-Could not obtain host,use last host " + host);
            if (TextUtils.isEmpty(host)) {
                // The serial is registered and the event is posted so that onEventMainThread
                // accepts it and reports the error through onConnectResult.
                Command command = CommandFactory.buildAppVersionReport(listener.connector.mContext, listener.connector.appVersion, "", listener.connector.phoneModel, "");
                listener.connector.registerEvent(listener.connector);
                synchronized (listener.connector.mSerials) {
                    listener.connector.mSerials.add(command.getSerial());
                }
                RequestKeyEvent event = new RequestKeyEvent(0, command.getSerial(), errorCode, null, null);
                EventBus.getDefault().post(event);
            } else {
                // Reconnect with the saved host.
                HostManager.saveCurrentServerHost(host);
                // connectAndRequestKey reads the current server host, so the fallback host has to
                // be stored there first.
                HostManager.saveHost(listener.connector.mContext, userName, host);
                listener.connector.connectAndRequestKey(true);
            }
        }
    }
}
