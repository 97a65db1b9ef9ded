/*
 * Listens for connectivity, Wi-Fi signal and Bluetooth broadcasts through a single
 * NetworkReceiver. hook registers that receiver once per action, seven registrations in all.
 * unhook removes it through SystemMy.unregisterReceiverSafely, so hook has to run first for unhook
 * to have anything to remove.
 */
package com.quatadex.android.conditions.network;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.quatadex.android.util.SystemMy;

public class NetworkMonitor {

    /**
     * Package-visible so that NetworkReceiver can log under this tag.
     */
    static final String TAG = NetworkMonitor.class.getSimpleName();

    /**
     * One receiver instance serves every registration, so unhook only has to remove this single
     * object.
     */
    private final BroadcastReceiver receiver = new NetworkReceiver(this);

    private Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public void hook() {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        context.registerReceiver(receiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));

        // NetworkReceiver acts only on ACTION_STATE_CHANGED among these Bluetooth actions; the
        // others fall through its checks without effect.
        context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
        context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED));
        context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    }

    public void unhook() {
        SystemMy.unregisterReceiverSafely(context, receiver);
    }
}
