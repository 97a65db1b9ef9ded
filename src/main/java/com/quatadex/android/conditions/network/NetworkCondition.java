/*
 * Builds a "networking" JSON object describing Wi-Fi, Bluetooth and the active network type, each
 * part included only when the app holds the needed permissions. acquire fills the shared
 * "interfaces" object through putWifi and putBluetooth. It then records the active interface name
 * with putActiveInterface and nests interfaces under networking, which toJson returns. Both
 * objects are fields kept between calls, so a second acquire overwrites keys in place rather than
 * starting fresh.
 */
package com.quatadex.android.conditions.network;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quatadex.android.MyApplication;
import com.quatadex.android.QuataDex;
import com.quatadex.android.conditions.Condition;
import com.quatadex.android.conditions.ManifestProvider;
import com.quatadex.android.conditions.bluetooth.BluetoothCondition;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.protocol.JsonUtils;

import org.json.JSONObject;

public class NetworkCondition implements Condition {

    private static final String TAG = NetworkCondition.class.getSimpleName();
    JSONObject networking = new JSONObject();
    JSONObject interfaces = new JSONObject();
    private Context context;

    public NetworkCondition(Context context) {
        this.context = context;
    }

    @SuppressWarnings("ResourceType")
    void putWifi() {
        // Both the Wi-Fi and network-state permissions are required. Without them the wifi key is
        // left out and only a warning is logged.
        boolean wifiAllowed = ManifestProvider.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)
                && ManifestProvider.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);

        if (wifiAllowed) {
            // Full Wi-Fi details are reported only for QA builds.
            if (MyApplication.config.mode == QuataDex.QuataDexMode.QA) {
                // WifiCondition gathers its data in its constructor, so its toJson can be read at
                // once without calling acquire.
                JsonUtils.safePut(interfaces, "wifi", new WifiCondition(context).toJson());
            } else {
                // Outside QA mode, only the fact that Wi-Fi is readable is reported, as true.
                JsonUtils.safePut(interfaces, "wifi", true);
            }
        } else {
            LibLog.w(TAG, "Permission denied for reading network state (ACCESS_WIFI_STATE)");
        }
    }

    @Override
    public void acquire(Context context) {
        putWifi();
        putBluetooth();
        putActiveInterface();
        // putActiveInterface writes straight into networking, while putWifi and putBluetooth write
        // into interfaces, which is nested here under "interfaces".
        JsonUtils.safePut(networking, "interfaces", interfaces);
    }

    @SuppressWarnings("ResourceType")
    void putBluetooth() {
        boolean bluetoothAllowed = ManifestProvider.hasPermission(context, Manifest.permission.BLUETOOTH);
        if (bluetoothAllowed) {
            if (ManifestProvider.hasPermission(context, Manifest.permission.BLUETOOTH)) {
                // BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth
                // hardware.
                BluetoothCondition bc = new BluetoothCondition(BluetoothAdapter.getDefaultAdapter());
                bc.acquire(context);
                JsonUtils.safePut(interfaces, "bluetooth", bc.toJson());
            } else {
                JsonUtils.safePut(interfaces, "bluetooth", true);
            }
        } else {
            LibLog.w(TAG, "Permission denied for reading Bluetooth (BLUETOOTH)");
        }
    }

    void putActiveInterface() {
        boolean activeInterfaceAllowed = ManifestProvider.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
        if (activeInterfaceAllowed) {
            // The manager is looked up through the application context. A null manager or no
            // active network leaves active-interface unset.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    // Example: a network whose type name is "WIFI" is stored as "wifi".
                    JsonUtils.safePut(networking, "active-interface", activeNetwork.getTypeName().toLowerCase());
                }
            }
        }
    }

    @Override
    public JSONObject toJson() {
        return networking;
    }
}
