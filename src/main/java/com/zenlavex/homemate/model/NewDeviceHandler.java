/*
 * Listens for devices and cameras that the gateway reports as newly joined. It stores each one
 * locally, answers the gateway and passes it to an OnNewDeviceListener. startListening registers
 * the handler on the EventBus and empties the set of keys already seen. stopListening unregisters
 * it and empties the set again. Each NewDeviceEvent is handled under one shared lock. A camera
 * whose key is already in the set is ignored. A device is saved every time, with its join-in
 * record and linkage conditions, and is then reported.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 监听网关主动上报新添加的设备数据。
 */
public class NewDeviceHandler extends BaseAppToGatewayOrServer {
    private static final String TAG = NewDeviceHandler.class.getSimpleName();
    /**
     * 新的设备的key的集合。
     */
    private Set joinedKeys = new HashSet();
    private DeviceDao deviceDao = new DeviceDao();
    private DeviceJoinInDao joinInDao = new DeviceJoinInDao();
    /**
     * Despite its name, this stores linkage conditions that arrive with a new device.
     */
    private LinkageConditionDao deviceListDao = new LinkageConditionDao();
    private OnNewDeviceListener listener;

    public void setListener(OnNewDeviceListener listener) {
        this.listener = listener;
    }

    public NewDeviceHandler() {
    }

    /**
     * 开始监听新的设备。
     */
    public void startListening(Context context) {
        // The context is set before registering, because events delivered after registration call
        // returnResult, which belongs to the base class.
        mContext = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Registering a second time is skipped, but the seen-key set is still cleared, so devices
        // already reported are reported again.
        clearJoined();
    }

    /**
     * 停止监听新的设备。
     */
    public void stopListening() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        synchronized (this) {
            if (joinedKeys != null) {
                joinedKeys.clear();
            }
        }
    }

    /**
     * The key joins the two values with an underscore. For example, extAddr "A1" and deviceId "D2"
     * give "A1_D2", and a camera with uid "C9" and an empty id gives "C9_".
     */
    private String buildKey(String extAddr, String deviceId) {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(extAddr).append("_").append(deviceId);
        return keyBuilder.toString();
    }

    /**
     * 添加到新的设备的缓存列表里。
     *
     * @param key 设备key.格式：extAddr_deviceId。
     */
    private void addJoined(String key) {
        synchronized (this) {
            joinedKeys.add(key);
        }
    }

    /**
     * 清空新的设备的缓存列表。
     */
    private void clearJoined() {
        synchronized (this) {
            joinedKeys.clear();
        }
    }

    /**
     * 新的设备是否已经缓存。
     *
     * @param key 设备key.格式：extAddr_deviceId。
     * @return 已缓存返回true;否则返回false。
     */
    private boolean isJoined(String key) {
        synchronized (this) {
            return joinedKeys.contains(key);
        }
    }

    private void notifyNewDevice(Device device) {
        if (listener != null) {
            listener.onNewDevice(device);
        }
    }

    private void notifyNewCamera(CameraInfo cameraInfo) {
        if (listener != null) {
            listener.onNewCamera(cameraInfo);
        }
    }

    public final void onEventMainThread(NewDeviceEvent event) {
        // String literals are interned, so this lock is shared by every instance of this class in
        // the process. It serializes all new-device handling.
        synchronized ("NEWDEVICE_LOCK") {
            String uid = event.getUid();
            // 上报结果
            int result = 0;
            // An event without a uid is dropped silently, and the gateway gets no reply.
            if (!StringUtil.isEmpty(uid)) {
                Device device = event.getDevice();
                boolean isCamera = false;
                String key = "";
                DeviceJoinIn deviceJoinIn = event.getDeviceJoinIn();
                List linkageConditions = event.getLinkageConditions();
                // When the event has no device it is treated as a camera. If it also has no camera
                // info, the key stays empty and the camera listener is still called.
                if (device == null) {
                    CameraInfo cameraInfo = event.getCameraInfo();
                    if (cameraInfo != null) {
                        key = buildKey(cameraInfo.getCameraUid(), "");
                        // A camera already in the set returns before any reply or notification, so
                        // a repeated report of the same camera produces nothing.
                        if (isJoined(key)) {
                            LogUtil.e(TAG, "onEventMainThread()-This camera(" + key + ") has been join in.");
                            return;
                        } else {
                            // 该摄像机没有被缓存到列表里。
                            CameraInfoDao cameraInfoDao = new CameraInfoDao();
                            cameraInfoDao.save(cameraInfo);
                        }
                    }
                    isCamera = true;
                } else {
                    key = buildKey(device.getExtAddr(), device.getDeviceId());
                    // Devices, unlike cameras, are saved and reported even when their key is
                    // already in the set. The set only affects cameras.
                    deviceDao.saveDevice(device);
                    if (deviceJoinIn != null) {
                        joinInDao.save(deviceJoinIn);
                    }
                    if (linkageConditions != null && linkageConditions.size() > 0) {
                        deviceListDao.insertConditions(linkageConditions);
                    }
                }
                // The gateway is always answered with result 0 under command 37. This happens
                // before the key is recorded and before the listener runs.
                returnResult(uid, 37, event.getSerial(), result);
                if (!isJoined(key)) {
                    addJoined(key);
                }
                if (isCamera) {
                    notifyNewCamera(event.getCameraInfo());
                } else {
                    notifyNewDevice(device);
                    LogUtil.i(TAG, "onEventMainThread()-callBack-device" + device);
                }
            }
        }
    }
}
