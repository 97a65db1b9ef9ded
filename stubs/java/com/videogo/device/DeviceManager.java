// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.device;

import com.videogo.exception.InnerException;

import java.util.LinkedHashMap;
import java.util.Map;

/** The devices known in this run, by serial. */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();
    private final Map<String, DeviceInfoEx> devices = new LinkedHashMap<String, DeviceInfoEx>();

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    /** Null for an unknown serial; a missing serial is a parameter error. */
    public synchronized DeviceInfoEx getDeviceInfoExById(String deviceId) throws InnerException {
        if (deviceId == null) {
            throw new InnerException("device id is null", 400001);
        }
        return devices.get(deviceId);
    }

    public synchronized void addDevice(DeviceInfoEx device) {
        if (device != null && device.getDeviceID() != null) {
            devices.put(device.getDeviceID(), device);
        }
    }
}
