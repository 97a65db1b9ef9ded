// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.util;

import com.videogo.device.DeviceInfoEx;

import java.util.HashMap;
import java.util.Map;

/** Remembers each device's video password for this run, by serial. */
public class DevPwdUtil {
    private static final Map<String, String> PASSWORDS = new HashMap<String, String>();

    public static synchronized void savePwd(DeviceInfoEx device, String pwd) {
        if (device != null && device.getDeviceID() != null) {
            PASSWORDS.put(device.getDeviceID(), pwd);
        }
    }

    public static synchronized String getPwd(DeviceInfoEx device) {
        return device == null ? null : PASSWORDS.get(device.getDeviceID());
    }
}
