/*
 * Edits a device's name, type, room and IR device id through its gateway and mirrors a successful
 * change into the local device table. modifyDevice stores the requested values in fields, resets a
 * load count for the uid and sends the update command. onEventMainThread handles the UidNamedEvent
 * reply; on result 0 it copies each supplied value that differs onto the stored device. For some
 * device types it also pushes the new room id to other devices sharing the same extAddr. Send
 * failures become a UidNamedEvent with code 73 and an empty name, handled by the same method.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.UidNamedEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DeviceModifier extends RequestManager {

    private static final String TAG = DeviceModifier.class.getSimpleName();

    private Context context;

    /**
     * deviceId picks the row to change; the other four fields hold the new values, where an empty
     * string or a deviceType of -1 means leave that field as stored.
     */
    private String deviceId;
    private String roomId;
    private String irDeviceId;
    private int deviceType;
    private String deviceName;

    public DeviceModifier(Context context) {
        this.context = context;
    }

    /**
     * 编辑设备返回
     *
     * @param result
     */
    public void onModifyDeviceResult(String uid, int serial, int result) {

    }

    public void modifyDevice(String uid, String username, String deviceName, int deviceType, String roomId, String irDeviceId, String deviceId) {
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.roomId = roomId;
        this.irDeviceId = irDeviceId;
        this.deviceId = deviceId;

        resetLoadCount(uid);

        Command command = CommandFactory.buildDeviceUpdate(context, uid, username, deviceId, deviceName,
                deviceType, roomId, irDeviceId);
        doRequestAsync(context, DeviceModifier.this, command);

    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The uid the failed request was sent to is kept so the handler can still report it.
        EventBus.getDefault().post(new UidNamedEvent(73, serial, errorCode, uid, ""));
    }

    public final void onEventMainThread(UidNamedEvent modifyDeviceEvent) {
        int serial = modifyDeviceEvent.getSerial();
        String uid = modifyDeviceEvent.getUid();
        // No command code is checked here, so any UidNamedEvent whose serial needProcess accepts
        // is treated as this reply.
        if (needProcess(serial)) {
            unregisterEvent(DeviceModifier.this);
            int result = modifyDeviceEvent.getResult();
            if (!isUpdateData(serial, result)) {
                stopRequest(serial);
                if (modifyDeviceEvent.getResult() == 0) {
                    DeviceDao deviceDao = new DeviceDao();
                    Device device = deviceDao.getDeviceById(uid, deviceId);
                    if (device != null) {
                        // Example: a stored name "Light" with deviceName "Lamp" becomes "Lamp";
                        // deviceName "" keeps "Light".
                        if (!deviceName.equals("") && !deviceName.equals(device.getDeviceName())) {
                            device.setDeviceName(deviceName);
                        }
                        if (deviceType != -1 && deviceType != device.getDeviceType()) {
                            device.setDeviceType(deviceType);
                        }

                        if (!roomId.isEmpty() && !roomId.equals(device.getRoomId())) {
                            device.setRoomId(roomId);
                        }

                        if (!irDeviceId.isEmpty() && !irDeviceId.equals(device.getIrDeviceId())) {
                            device.setIrDeviceId(irDeviceId);
                        }
                        // 同一extAddr下的其他设备同步房间id
                        if (device.getDeviceType() == 11 || device.getAppDeviceId() == 10) {
                            deviceDao.updateDevice(device);

                            List<Device> otherDevices = deviceDao.getOtherDevicesByExtAddr(device.getUid(), device.getExtAddr());
                            for (Device device1 : otherDevices) {
                                device1.setRoomId(device.getRoomId());
                                deviceDao.updateDevice(device1);
                            }
                        } else if (device.getDeviceType() == 22 || device.getDeviceType() == 23) {
                            deviceDao.updateDevice(device);

                            List<Device> otherDevices = deviceDao.getDevicesByExtAddr(device.getUid(), device.getExtAddr());
                            for (Device device1 : otherDevices) {
                                device1.setRoomId(device.getRoomId());
                                deviceDao.updateDevice(device1);
                            }
                        } else {
                            deviceDao.updateDevice(device);
                        }
                    }
                }
                // Reached for any result and also when no stored device matches deviceId, so
                // callers always get the outcome.
                onModifyDeviceResult(uid, serial, modifyDeviceEvent.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(modifyDeviceEvent);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

}
