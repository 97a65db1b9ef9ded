// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.camera;

import java.util.LinkedHashMap;
import java.util.Map;

/** The cameras added in this run, by camera id. */
public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();
    private final Map<String, CameraInfoEx> cameras = new LinkedHashMap<String, CameraInfoEx>();

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public synchronized CameraInfoEx getAddedCameraById(String cameraId) {
        return cameraId == null ? null : cameras.get(cameraId);
    }

    /** Adds or, when replace is set, replaces the camera stored under its id. */
    public synchronized void addAddedCamera(CameraInfoEx camera, boolean replace) {
        if (camera == null || camera.getCameraID() == null) {
            return;
        }
        if (replace || !cameras.containsKey(camera.getCameraID())) {
            cameras.put(camera.getCameraID(), camera);
        }
    }
}
