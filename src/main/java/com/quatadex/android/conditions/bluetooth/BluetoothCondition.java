/*
 * acquire fills one JSON object with the adapter's state, and toJson returns that same object.
 * toJson called before acquire therefore gives an empty object.
 */
package com.quatadex.android.conditions.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.quatadex.android.conditions.Condition;
import com.quatadex.android.protocol.JsonUtils;

import org.json.JSONObject;

/**
 * Bluetooth adapter state; a device without an adapter reports "available": false.
 */
public class BluetoothCondition implements Condition {
    private final BluetoothAdapter adapter;
    private final JSONObject json = new JSONObject();

    public BluetoothCondition(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void acquire(Context context) {
        JsonUtils.safePut(json, "available", adapter != null);
        if (adapter != null) {
            JsonUtils.safePut(json, "enabled", adapter.isEnabled());
            // The raw state integer from BluetoothAdapter.getState, stored unchanged.
            JsonUtils.safePut(json, "state", adapter.getState());
        }
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
