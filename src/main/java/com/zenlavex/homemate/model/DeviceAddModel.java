/*
 * Sends either a device-add command (cmd 17) or an extended device-update command (cmd 115), and
 * turns the reply into a stored device plus callbacks. Each start method records the uid and the
 * command number in fields before calling doRequestAsync. onAsyncException reuses that command
 * number, so a failure event passes the same filter as a real reply. onEventMainThread accepts
 * events for either command, saves the device on result 0, then calls onAddDeviceResult and the
 * listener in that order.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeviceEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 单品添加
 */
public abstract class DeviceAddModel extends RequestManager {
    private static final String TAG = DeviceAddModel.class.getSimpleName();
    private Context mContext;

    /**
     * Constructor.
     *
     * @param context
     */

    public DeviceAddModel(Context context) {
        super();
        mContext = context;
    }

    private String mUid;

    /**
     * Command number of the latest request, 17 or 115, read by onAsyncException; it is set before
     * doRequestAsync so that a failure is tagged to match the filter in onEventMainThread.
     */
    private int cmd;

    @Override
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        // Only the timeout code is remapped, to a timeout code specific to this model; any other
        // failure code is passed on as it is.
        if (resultCode == ErrorCode.TIMEOUT) {
            resultCode = ErrorCode.TIMEOUT_AD;// 服务器请求超时
        }
        EventBus.getDefault().post(
                new DeviceEvent(cmd, serial, resultCode,
                        null));
    }


    public final void onEventMainThread(DeviceEvent event) {
        int receiveSerial = event.getSerial();
        // Either command number is accepted, so a reply to an add and a reply to an update are
        // handled by the same path.
        if (needProcess(receiveSerial) && (event.getCmd() == 17 ||
                event.getCmd() == 115)) {
            unregisterEvent(this);
            if (!isUpdateData(receiveSerial, event.getResult())) {
                stopRequest(receiveSerial);
                Device device = event.getDevice();
                if (event.getResult() == 0) {// Success
                    new DeviceDao().saveDevice(device);
                }

                // When the event has no device, as with the failure event posted by
                // onAsyncException, deviceType is reported as -1.
                onAddDeviceResult(mUid, receiveSerial, event.getResult(), (device == null ? -1 : device.getDeviceType()));
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + receiveSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 当添加设备成功/失败时,将调用此结果接口.<br>
     *
     * @param uid        用户或主机的UID
     * @param serial     序列号
     * @param result     结果，成功:0
     * @param deviceType 设备类型
     */
    public abstract void onAddDeviceResult(String uid, int serial, int result, int deviceType);

    /**
     * 开始添加设备
     *
     * @param uid        用户ID
     * @param password   设备key
     * @param deviceId   设备ID
     * @param deviceType 设备类型
     * @param extAddr    扩展ID
     * @param name       设备名称
     * @param roomId     房间ID
     */
    public void startAddDevice(String uid, String password, String deviceId,
                               int deviceType, String extAddr,
                               String name, String roomId) {

        mUid = uid;
        // Set before the request is issued so that an immediate failure already sees the right
        // command number.
        cmd = 17;
        Command command = CommandFactory.buildDeviceAdd(mContext, uid, password, deviceId, deviceType, extAddr, name, roomId, "zenlavex");
        doRequestAsync(mContext, DeviceAddModel.this, command);
    }


    /**
     * 添加单品
     *
     * @param uid        用户ID
     * @param password   设备key
     * @param deviceId   设备ID
     * @param deviceType 设备类型
     * @param name       设备名称
     * @param roomId     房间ID
     * @param lat
     * @param lon
     */
    public void startAddAlloneDevice(String uid, String password, String deviceId,
                                     int deviceType,
                                     String name, String roomId, String lat, String lon) {

        mUid = uid;
        // Same flow as startAddDevice but tagged 115; the outcome is still reported through
        // onAddDeviceResult.
        cmd = 115;
        Command command = CommandFactory.buildDeviceUpdateExtended(mContext, uid, password, deviceId, deviceType, name, roomId, lat, lon);
        doRequestAsync(mContext, DeviceAddModel.this, command);
    }
}
