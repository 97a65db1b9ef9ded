/*
 * Builds a JSON snapshot of the device's network interfaces for a connectivity event. collect
 * fills an interfaces object with wifi and bluetooth entries, writes the active interface type on
 * the outer object, and then attaches interfaces to it. getJson returns that outer object. Each
 * part is skipped when its manifest permission is missing, so any of those keys may be absent.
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

/**
 * 收集有关设备当前激活的网络接口的信息
 * Collects information about the currently active network interfaces of the device.
 */
public class InterfacesCondition implements Condition {
    private static final String TAG = InterfacesCondition.class.getSimpleName();

    /**
     * Both objects are filled in place by collect and are never reset, so a second collect on the
     * same instance writes into the same objects; the receiver builds a new instance for each
     * broadcast.
     */
    JSONObject networking = new JSONObject();
    JSONObject interfaces = new JSONObject();

    private Context context;

    public InterfacesCondition(Context context) {
        this.context = context;
    }

    @Override
    public JSONObject getJson() {
        return networking;
    }

    /**
     * The context argument is not used; each collector reads the context given to the constructor.
     */
    @Override
    public void collect(Context context) {
        collectWifi();
        collectBluetooth();
        collectActiveInterface();
        // Attached last, after all three collectors have written into interfaces.
        JsonUtils.put(networking, "interfaces", interfaces);
    }

    void collectWifi() {
        // Both the WiFi and the network-state permission are required; if either is missing, the
        // wifi key is left out after a warning.
        if (!ManifestProvider.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)
                || !ManifestProvider.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            LibLog.warn(TAG, "Permission denied for reading network state (ACCESS_WIFI_STATE)");
            return;
        }
        // Full WiFi details are gathered only in QA mode; in any other mode the entry is just the
        // value true.
        if (MyApplication.config.mode == QuataDex.QuataDexMode.QA) {
            WifiCondition WifiCondition = new WifiCondition(context);
            JsonUtils.put(interfaces, "wifi", WifiCondition.getJson());
        } else {
            JsonUtils.put(interfaces, "wifi", true);
        }
    }

    void collectBluetooth() {
        if (!ManifestProvider.hasPermission(context, Manifest.permission.BLUETOOTH)) {
            LibLog.warn(TAG, "Permission denied for reading Bluetooth (BLUETOOTH)");
            return;
        }
        if (!ManifestProvider.hasPermission(context, Manifest.permission.BLUETOOTH)) {
            JsonUtils.put(interfaces, "bluetooth", true);
            return;
        }
        // With the BLUETOOTH permission granted, the entry holds the details that
        // BluetoothCondition collects from the default adapter.
        BluetoothAdapter adp = BluetoothAdapter.getDefaultAdapter();
        BluetoothCondition btCondition = new BluetoothCondition(adp);
        btCondition.collect(context);
        JsonUtils.put(interfaces, "bluetooth", btCondition.getJson());
    }

    void collectActiveInterface() {
        // Without ACCESS_NETWORK_STATE, no active-interface key is written, and nothing is logged.
        if (!ManifestProvider.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    // Written on the outer object rather than under interfaces, and only when a
                    // network is active. The type name is lowercased, so "WIFI" becomes "wifi".
                    JsonUtils.put(networking, "active-interface", activeNetwork
                            .getTypeName().toLowerCase());
                }
            }
        }
    }
}
