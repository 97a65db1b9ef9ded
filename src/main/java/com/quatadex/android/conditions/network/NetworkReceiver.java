/*
 * Turns system broadcasts into NETWORK events queued on the application client. A connectivity
 * change yields either a networking object with active-interface "none" or a fresh
 * NetworkCondition snapshot. When the attached NetworkInfo shows a live connection, it also starts
 * a ConnectionThread. A Bluetooth state change yields a networking object holding only the
 * Bluetooth interface. Signal-strength broadcasts and all other actions are ignored.
 */
package com.quatadex.android.conditions.network;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.quatadex.android.MyApplication;
import com.quatadex.android.conditions.bluetooth.BluetoothCondition;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.protocol.JsonUtils;
import com.quatadex.android.protocol.model.filter.EventType;

import org.json.JSONException;
import org.json.JSONObject;

class NetworkReceiver extends BroadcastReceiver {

    final NetworkMonitor monitor;

    NetworkReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        String action = i.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            JSONObject condition = new JSONObject();
            // EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it is treated as
            // connected and gets a full snapshot.
            boolean noConnection = i.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (noConnection) {
                LibLog.d(NetworkMonitor.TAG, "Detected no connectivity.");
                JSONObject networking = new JSONObject();
                JsonUtils.safePut(networking, "active-interface", "none");
                JsonUtils.safePut(condition, "networking", networking);
            } else {
                NetworkCondition cond;
                cond = new NetworkCondition(c);
                cond.acquire(c);
                JsonUtils.safePut(condition, "networking", cond.toJson());
                // EXTRA_NETWORK_INFO describes the network whose state changed. The
                // ConnectionThread starts only if that network reports itself connected.
                NetworkInfo info = (NetworkInfo) i.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected()) {
                    new ConnectionThread(this).start();
                }
            }
            // Queued in both branches, so every connectivity broadcast produces exactly one event.
            MyApplication.client.queueMessage(condition, EventType.NETWORK);
        } else if (action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
            // Signal strength changes are not reported.
        } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

            BluetoothCondition bc = new BluetoothCondition(BluetoothAdapter.getDefaultAdapter());
            bc.acquire(c);

            JSONObject condition = new JSONObject();
            JSONObject interfaces = new JSONObject();

            JsonUtils.safePut(interfaces, "bluetooth", bc.toJson());

            try {
                JSONObject bluetooth = new JSONObject("bluetooth");
                JsonUtils.safePut(interfaces, "bluetooth", bluetooth);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject networking = new JSONObject();
            // Nested as networking.interfaces.bluetooth, the same path NetworkCondition uses for
            // its Bluetooth data.
            JsonUtils.safePut(networking, "interfaces", interfaces);
            JsonUtils.safePut(condition, "networking", networking);

            MyApplication.client.queueMessage(condition, EventType.NETWORK);

        }
    }
}
