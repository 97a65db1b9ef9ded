/*
 * Binds a device or camera under a uid and stores what the reply returns. Each bind method saves
 * the context, builds a payload command and sends it; the reply comes back on EventBus as a
 * DeviceBundleEvent with cmd 48. On result 0 the handler saves each non-null part of the bundle:
 * the gateway, device, device status, user-gateway bind with a derived GatewayServer row, and
 * camera info. It then asks for the messagePush table to be loaded for the device's uid.
 * onBindResult is an empty hook that subclasses override to learn the outcome.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.event.DeviceBundleEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBind extends RequestManager {

    private static final String TAG = DeviceBind.class.getSimpleName();

    private Context context;

    public void bind(Context context,String uid) {
        // An empty payload is sent when none is given.
        bind(context,uid, "");
    }

    public void bind(Context context,String uid, String payload) {
        this.context = context;
        // Casting null to JSONObject selects the overload of buildPayloadRequest that takes a JSON
        // object.
        Command command = CommandFactory.buildPayloadRequest(context, uid, payload, (JSONObject)
                null);
        doRequestAsync(context, this, command);
    }

    /**
     * 绑定网络摄像头
     *
     * @param context
     * @param uid
     * @param user
     * @param password
     * @param type
     */
    public void bindCamera(Context context,String uid, String user, String password, int type) {
        this.context = context;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", user);
            jsonObject.put("password", password);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Camera binds send the payload "14" together with the user, password and type object.
        Command command = CommandFactory.buildPayloadRequest(context, uid, "14", jsonObject);
        doRequestAsync(context, this, command);
    }

    public void onBindResult(String uid, int serial, int result) {
        
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // cmd 48 matches the handler's check, so failures reach onEventMainThread and onBindResult
        // like a normal reply.
        DeviceBundleEvent event = new DeviceBundleEvent(uid, 48, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * 收到网关返回
     *
     * @param deviceBundleEvent SocketEvent
     */
    public final void onEventMainThread(DeviceBundleEvent deviceBundleEvent) {
        int serial = deviceBundleEvent.getSerial();
        if (needProcess(serial) && deviceBundleEvent.getCmd() == 48) {
            // Once a reply matches, the request is stopped and the instance unregistered before
            // any data is saved, so later events are not received.
            stopRequest();
            unregisterEvent(this);

            if (deviceBundleEvent.getResult() == 0) {
                Gateway gateway = deviceBundleEvent.getGateway();
                if (gateway != null) {
                    GatewayDao gatewayDao = new GatewayDao();
                    List<Gateway> gateways = new ArrayList<>();
                    gateways.add(gateway);
                    // Each DAO save takes a list, so single items are wrapped in a one-element
                    // list.
                    gatewayDao.saveGateways(gateways);
                }

                Device device = deviceBundleEvent.getDevice();
                if (device != null) {
                    DeviceDao deviceDao = new DeviceDao();
                    List<Device> devices = new ArrayList<>();
                    devices.add(device);
                    deviceDao.updateDevices(context, devices);
                }

                DeviceStatus deviceStatus = deviceBundleEvent.getDeviceStatus();
                if (deviceStatus != null) {
                    DeviceStatusDao deviceStatusDao = new DeviceStatusDao();
                    List<DeviceStatus> deviceStatuses = new ArrayList<>();
                    deviceStatuses.add(deviceStatus);
                    deviceStatusDao.saveStatuses(deviceStatuses);
                }

                UserGatewayBind userGatewayBind = deviceBundleEvent.getUserGatewayBind();
                if (userGatewayBind != null) {
                    // The GatewayServer row is built from the current user name and the bind's uid
                    // and userId; model and version are filled only when the same event also
                    // carried a gateway.
                    GatewayServer gatewayServer = new GatewayServer();
                    gatewayServer.setUserName(UserCache.getCurrentUserName(mContext));
                    gatewayServer.setUid(userGatewayBind.getUid());
                    gatewayServer.setUserId(userGatewayBind.getUserId());
                    if (gateway != null) {
                        gatewayServer.setModel(gateway.getModel());
                        gatewayServer.setVersionId(gateway.getVersion_ID());
                    }

                    List<GatewayServer> gatewayServers = new ArrayList<>();
                    gatewayServers.add(gatewayServer);
                    GatewayServerDao gatewayServerDao = new GatewayServerDao();
                    gatewayServerDao.saveGatewayServers(gatewayServers);

                    List<UserGatewayBind> userGatewayBindList = new ArrayList<>();
                    userGatewayBindList.add(userGatewayBind);
                    UserGatewayBindDao userGatewayBindDao = new UserGatewayBindDao();
                    userGatewayBindDao.saveUserGatewayBinds(userGatewayBindList);
                }
                // 相机
                CameraInfo cameraInfo = deviceBundleEvent.getCameraInfo();
                if (cameraInfo != null) {
                    CameraInfoDao cameraInfoDao = new CameraInfoDao();
                    List<CameraInfo> cameraInfoList = new ArrayList<>();
                    cameraInfoList.add(cameraInfo);
                    cameraInfoDao.saveAll(cameraInfoList);
                }

                // Only a non-null device triggers the messagePush load, keyed by that device's
                // uid.
                if (device != null) {
                    LoadUtil.noticeLoadTable(device.getUid(), "messagePush");
                }
            }
            // Reached for every matching reply, success or not, with the uid taken from the event.
            onBindResult(deviceBundleEvent.getUid(), serial, deviceBundleEvent.getResult());
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:"
                    + mSerials);
        }
    }
}
