// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.openapi;

import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.main.AppManager;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDetectorInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The open SDK entry. The account's devices and cameras are kept in memory: a device added by
 * serial appears in getDeviceList with one camera (channel 1) in getCameraList, and with the category
 * that CATEGORIES gives its serial (any other serial is a camera). Anything that needs the device
 * itself (pictures) fails, since no device is reachable from this build.
 */
public class EZOpenSDK {
    /** Error codes as the app reads them. */
    public static final int ERROR_PARAM = 400002, ERROR_DEVICE_NOT_EXIST = 120002, ERROR_DEVICE_ADDED = 120017,
            ERROR_DEVICE_UNREACHABLE = 120007;

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    /** The devices this cloud serves that are not cameras, by serial: their category ("A1", an alarm box). */
    private static final Map<String, String> CATEGORIES = java.util.Collections.singletonMap("C0BOX0001", "A1");

    private final Map<String, EZDeviceInfo> devices = new LinkedHashMap<String, EZDeviceInfo>();
    private final Map<String, EZCameraInfo> cameras = new LinkedHashMap<String, EZCameraInfo>();
    private final Map<String, String> validateCodes = new LinkedHashMap<String, String>();

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void setAccessToken(String token) {
        LocalInfo.getInstance().setAccessToken(token);
    }

    /** Push is not served: this only hands the SDK its application context. */
    public void startPushService(Context context) {
        AppManager.getInstance().setContext(context);
    }

    public synchronized void addDevice(String serial, String verifyCode) throws BaseException {
        if (serial == null || serial.trim().isEmpty()) {
            throw new BaseException("empty device serial", ERROR_PARAM);
        }
        if (devices.containsKey(serial)) {
            throw new BaseException("device already added: " + serial, ERROR_DEVICE_ADDED);
        }
        EZDeviceInfo device = new EZDeviceInfo();
        device.setDeviceSerial(serial);
        device.setDeviceName(serial);
        device.setCategory(CATEGORIES.containsKey(serial) ? CATEGORIES.get(serial) : "");
        devices.put(serial, device);
        EZCameraInfo camera = new EZCameraInfo();
        camera.setCameraId(serial + "1");
        camera.setCameraName(serial);
        camera.setDeviceSerial(serial);
        camera.setChannelNo(1);
        cameras.put(camera.getCameraId(), camera);
    }

    public synchronized void setValidateCode(String code, String serial) throws BaseException {
        requireDevice(serial);
        validateCodes.put(serial, code);
    }

    public synchronized CameraInfo probeDeviceInfo(String serial) throws BaseException {
        if (serial == null || serial.trim().isEmpty()) {
            throw new BaseException("empty device serial", ERROR_PARAM);
        }
        return new CameraInfo(serial, devices.containsKey(serial));
    }

    public synchronized List<EZDeviceInfo> getDeviceList(int page, int pageSize) throws BaseException {
        return page(new ArrayList<EZDeviceInfo>(devices.values()), page, pageSize);
    }

    public synchronized List<EZCameraInfo> getCameraList(int page, int pageSize) throws BaseException {
        return page(new ArrayList<EZCameraInfo>(cameras.values()), page, pageSize);
    }

    /** The first camera of the device with this serial. */
    public synchronized EZCameraInfo getCameraInfo(String serial) throws BaseException {
        requireDevice(serial);
        for (EZCameraInfo camera : cameras.values()) {
            if (serial.equals(camera.getDeviceSerial())) {
                return camera;
            }
        }
        throw new BaseException("no camera on device " + serial, ERROR_DEVICE_NOT_EXIST);
    }

    /** The camera with this id, for the server's detail answer. */
    synchronized EZCameraInfo cameraById(String cameraId) throws BaseException {
        EZCameraInfo camera = cameraId == null ? null : cameras.get(cameraId);
        if (camera == null) {
            throw new BaseException("camera not on this account: " + cameraId, ERROR_DEVICE_NOT_EXIST);
        }
        return camera;
    }

    /** Taking a picture needs the device, which cannot be reached. */
    public synchronized String capturePicture(String serial, int channelNo) throws BaseException {
        requireDevice(serial);
        throw new BaseException("device not reachable: " + serial, ERROR_DEVICE_UNREACHABLE);
    }

    /** Detectors are reported by an alarm box itself; none has reported in this run. */
    public synchronized List<EZDetectorInfo> getDetectorList(String serial) throws BaseException {
        requireDevice(serial);
        return new ArrayList<EZDetectorInfo>();
    }

    public synchronized boolean setDeviceDefence(String serial, int defence) throws BaseException {
        requireDevice(serial).setIsDefence(defence);
        for (EZCameraInfo camera : cameras.values()) {
            if (serial.equals(camera.getDeviceSerial())) {
                camera.setDefence(defence);
            }
        }
        return true;
    }

    public synchronized boolean setDeviceName(String serial, String name) throws BaseException {
        requireDevice(serial).setDeviceName(name);
        return true;
    }

    private EZDeviceInfo requireDevice(String serial) throws BaseException {
        EZDeviceInfo device = serial == null ? null : devices.get(serial);
        if (device == null) {
            throw new BaseException("device not on this account: " + serial, ERROR_DEVICE_NOT_EXIST);
        }
        return device;
    }

    private static <T> List<T> page(List<T> all, int page, int pageSize) {
        int from = Math.max(0, page) * pageSize;
        if (pageSize <= 0 || from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
