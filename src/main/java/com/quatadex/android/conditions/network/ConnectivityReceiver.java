/*
 * Turns system broadcasts about connectivity and Bluetooth adapter state into "networking" events
 * queued on the shared client with the NETWORK event type. On a connectivity change it either
 * records that no interface is active or gathers interface details through InterfacesCondition.
 * When the intent's network info reports a connected network, it also starts a FlushThread so that
 * stored data is flushed off the receiver's thread. On a Bluetooth state change it gathers adapter
 * details through BluetoothCondition and nests them under networking and interfaces.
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

class ConnectivityReceiver extends BroadcastReceiver {

    final NetworkMonitor monitor;

    ConnectivityReceiver(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context aContext, Intent anIntent) {
        String action = anIntent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            JSONObject event = new JSONObject();
            // When the broadcast flags no connectivity, the interfaces are not probed and the
            // event carries only active-interface set to "none".
            if (anIntent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                LibLog.debug(NetworkMonitor.TAG, "Detected no connectivity.");
                JSONObject networking = new JSONObject();
                JsonUtils.put(networking, "active-interface", "none");
                JsonUtils.put(event, "networking", networking);
            } else {
                // A fresh condition is built for each broadcast, so its JSON objects start empty
                // every time.
                InterfacesCondition nwi = new InterfacesCondition(aContext);
                nwi.collect(aContext);
                JsonUtils.put(event, "networking", nwi.getJson());
                // Flushing starts only when the broadcast carries network info that reports
                // connected; a connecting or disconnected network only produces the event.
                NetworkInfo info = anIntent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null && info.isConnected()) {
                    new FlushThread(this).start();
                }
            }
            // Both branches end in this one call, so each connectivity broadcast queues exactly
            // one event.
            MyApplication.client.queueMessage(event, EventType.NETWORK);
        } else if (!action.equals(WifiManager.RSSI_CHANGED_ACTION)
                && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // 蓝牙连接状态变化
            BluetoothAdapter adp = BluetoothAdapter.getDefaultAdapter();
            // The adapter details are gathered at the moment the broadcast arrives, using the
            // default adapter.
            BluetoothCondition btCondition = new BluetoothCondition(adp);
            btCondition.collect(aContext);
            JSONObject event = new JSONObject();
            JSONObject bluetooth = new JSONObject();
            JsonUtils.put(bluetooth, "bluetooth", btCondition.getJson());
            try {
                JsonUtils.put(bluetooth, "bluetooth", new JSONObject("bluetooth"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject JSONNetworking = new JSONObject();
            // The Bluetooth data is wrapped so the event has the same networking and interfaces
            // nesting as the event built by InterfacesCondition.
            JsonUtils.put(JSONNetworking, "interfaces", bluetooth);
            JsonUtils.put(event, "networking", JSONNetworking);
            MyApplication.client.queueMessage(event, EventType.NETWORK);
        }
    }
}
