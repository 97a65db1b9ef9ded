/*
 * Reads a per-device energy-reminder int from "ViHome_SPF" under deviceId + "energyReminder",
 * returning 0 when the key is absent or the context is null.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;

public class DeviceSharedPreferences {

    private static Context appContext= ViHomeApplication.context;

    public static int getEnergyReminder(Context context, String deviceId) {
        int energyReminder = 0;
        if (context != null) {
            energyReminder = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE).getInt(energyKey(deviceId, "energyReminder"), 0);
        }
        return energyReminder;
    }

    private static String energyKey(String deviceId, String sign) {
        // e.g. "D1" and "energyReminder" give "D1energyReminder".
        return deviceId + sign;
    }


}
