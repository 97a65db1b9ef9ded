/*
 * Deletes a gateway or one of its sub-devices by sending a delete command, then cleans up local
 * data when the reply arrives. sendDeleteRequest saves deviceUid, deviceId and deleteType in
 * fields, and onEventMainThread reads them back later. Because of this, one instance serves one
 * delete at a time, and a second call before the reply overwrites the first call's values. A real
 * reply and an async failure both arrive as a DeleteDeviceEvent with cmd 18, so a single handler
 * settles every outcome. That handler then calls the onDeleteResult hook and the optional
 * eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.FrequentlyModeUpload;
import com.zenlavex.homemate.dao.KkIrDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.GatewayModelStore;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除device
 */
public class DeviceDeleteModel extends RequestManager {
    private static final String TAG = DeviceDeleteModel.class.getSimpleName();
    private Context context;
    private String deviceUid;
    private int deleteType;
    private String deviceId;

    public DeviceDeleteModel(Context context) {
        this.context = context;
    }

    /**
     * 回调删除设备的结果
     *
     * @param uid    网关的uid
     * @param serial 流水号
     * @param result 返回码
     */
    public void onDeleteResult(String uid, int serial, int result) {

    }

    /**
     * Deletes a whole gateway, because deviceUid and deviceId are passed as null. The type is 44
     * when the uid is a vicenter3002 model or is the current main uid, and -1 otherwise. With -1,
     * a failed reply never clears local gateway data.
     */
    public void deleteDevice(String uid, String extAddr) {
        if (DeviceTypeHelper.getInstance().isVicenter3002(uid,
                GatewayModelStore.getGatewayModel(uid))) {
            deleteType = 44;
            sendDeleteRequest(uid, extAddr, null, null, deleteType);
        } else if (!StringUtil.isEmpty(uid) && uid.equals(UserCache.getCurrentMainUid(context))) {
            deleteType = 44;
            sendDeleteRequest(uid, extAddr, null, null, deleteType);
        } else {
            sendDeleteRequest(uid, extAddr, null, null, -1);
        }
    }


    /**
     * 删除device
     *
     * @param uid        网关uid
     * @param extAddr    设备子地址
     * @param deviceUid  需要删除的设备的deviceUid
     * @param deviceId   用于查找同一地址下的其他设备
     * @param deleteType 删除类型,为44或45时删除失败会清除网关数据
     */
    public void deleteDevice(String uid, String extAddr, String deviceUid, String deviceId, int deleteType) {
        sendDeleteRequest(uid, extAddr, deviceUid, deviceId, deleteType);
    }

    /**
     * The fields are set before sending because the reply handler needs them. For a sub-device
     * request, flag becomes 1, or 2 if the device found by deviceUid is a type-30 device. If only
     * deviceId is given, the lookup by deviceUid finds nothing and flag stays 1.
     */
    public void sendDeleteRequest(String uid, String extAddr, String deviceUid, String deviceId, int deleteType) {
        this.deviceUid = deviceUid;
        this.deleteType = deleteType;
        this.deviceId = deviceId;
        Command command = CommandFactory.buildDeleteDevice(context, uid, extAddr, deviceUid, deviceId);
        if (!StringUtil.isEmpty(deviceUid) || !StringUtil.isEmpty(deviceId)) {
            DeviceDao deviceDao = new DeviceDao();
            Device device = deviceDao.getDeviceByDeviceId(deviceUid);
            RequestConfig requestConfig = command.getRequestConfig();
            requestConfig.flag = 1;
            if (device != null && DeviceTypeHelper.getInstance().isType30Device(device)) {
                requestConfig.flag = 2;
            }
        }
        doRequestAsync(context, this, command);
    }

    /**
     * Turns a send failure into the same event shape as a reply, with errorCode as the result, so
     * onEventMainThread handles it the same way.
     */
    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        EventBus.getDefault().post(new DeleteDeviceEvent(uid, 18, serial, errorCode));
    }

    public final void onEventMainThread(DeleteDeviceEvent event) {
        int reSerial = event.getSerial();

        // Events whose serial is not pending on this model, or whose cmd is not 18, belong to
        // another request and are ignored.
        if (!needProcess(reSerial) || event.getCmd() != 18) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." + "reSerial:" + reSerial
                    + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);
        //需要等待数据更新时不在此处理
        if (isUpdateData(reSerial, event.getResult())) {
            return;
        }
        // From here the reply is final, so the serial is released before any local cleanup runs.
        stopRequest(reSerial);
        int result = event.getResult();

        if (result == 0 || result == 26) {//结果为26时也直接删除本地数据
            // Collects every device id whose local rows must go. It starts with deviceUid and may
            // gain devices that share the same address.
            final ArrayList<String> needDelDeviceIds = new ArrayList<>();
            if (!TextUtils.isEmpty(this.deviceUid)) {
                // 子设备
                needDelDeviceIds.add(deviceUid);
                String uid = event.getUid();
                DeviceDao deviceDao = new DeviceDao();
                // 判断是否是300网关下的设备
                if (DeviceTypeHelper.getInstance().isVicenter300Uid(uid)) {
                    if (!TextUtils.isEmpty(deviceId)) {
                        // Devices at the same address are added only when the target device exists
                        // and its appDeviceId is not 65535. For example, deviceUid A with address
                        // siblings [A, B] gives [A, B], and the contains check keeps A from being
                        // added twice.
                        List<Device> deviceList = deviceDao.getDevicesByExtAddr(uid, deviceId);
                        Device device = deviceDao.getDeviceByDeviceId(deviceUid);
                        if (device != null && device.getAppDeviceId() != 65535) {
                            for (Device nowDevice : deviceList) {
                                if (nowDevice != null) {
                                    if (!needDelDeviceIds.contains(nowDevice.getDeviceId())) {//防重复添加
                                        needDelDeviceIds.add(nowDevice.getDeviceId());
                                    }
                                }
                            }
                        }

                    }
                }
                LogUtil.e(TAG, "onEventMainThread()-Need to delete devices " + needDelDeviceIds);
                // Each id loses its linkages, device row, the current user's messages, IR bindings
                // and frequently-used modes. deviceDao is shared across all iterations.
                for (String delDeviceId : needDelDeviceIds) {

                    new LinkageDao().deleteWithDevices(delDeviceId);


                    deviceDao.deleteDeviceById(uid, delDeviceId);

                    String userId = UserCache.getCurrentUserId(ViHomeApplication.getAppContext());
                    MessageDao messageDao = new MessageDao();
                    //删除本地消息
                    messageDao.deleteMessagesByUserIdAndDeviceId(userId, delDeviceId);
                    KkIrDao.getInstance().deleteByBindDeviceId(delDeviceId);
                    new FrequentlyModeUpload().deleteFrequentlyModes(uid, delDeviceId);
                }
            } else {
                // 网关
                String uid = event.getUid();
                // An empty deviceUid means the gateway itself was deleted, so all of its local
                // data is cleared. Types 44 and 45 also drop the current user's sensor messages.
                GatewayTool.clearGateway(context, uid);
                if (deleteType == 45 || deleteType == 44) {
                    MessageDao messageDao = new MessageDao();
                    //删除本地消息
                    messageDao.deleteSensorMessagesByUserId(UserCache.getCurrentUserId(ViHomeApplication.getAppContext()));
                }
            }

            // Callers of onDeleteResult see result 26 as 0. The listener still receives the
            // original event, which carries 26.
            result = 0;
        } else if (deleteType == 45 || deleteType == 44) {
            // On failure, only types 44 and 45 with results 7, 8 or 48 clear the gateway locally.
            // Any other failure leaves local data in place.
            if (result == 8 || result == 7 || result == 48) {
                String uid = event.getUid();
                GatewayTool.clearGateway(context, uid);
            }
        }

        // onDeleteResult is an empty hook that subclasses override to receive the final result.
        onDeleteResult(event.getUid(), reSerial, result);

        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }

    }
}
