/*
 * Keeps local per-gateway state in order: it clears or resets a gateway's stored data, sets a uid
 * as the current main gateway, converts a Gateway into a Device, and checks network conditions
 * before a gateway is used. clearGateway clears the load-table cache and the smart-scene flag,
 * then hands over to doDeleteGateway. doDeleteGateway also removes the uid from the user's cached
 * main uids and changes its login status. resetGateway clears only the database and preference
 * data and leaves UserCache and GatewayModelStore untouched. The two checks combine NetUtil's view
 * of the network with MinaSocket's connection state.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.model.loadtable.LoadTableCache;
import com.zenlavex.homemate.sharedPreferences.GatewayModelStore;
import com.zenlavex.homemate.sharedPreferences.LoginStatusCache;
import com.zenlavex.homemate.sharedPreferences.RoomStorePrefs;
import com.zenlavex.homemate.sharedPreferences.SmartScenePrefs;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;

public class GatewayTool {
    private static final String TAG = "GatewayTool";

    public static void clearGateway(Context context, String uid) {
        // clearGateway does not check context or uid itself. These first two steps run even when
        // doDeleteGateway later returns early on a null context or an empty uid.
        LoadTableCache.clearCache(context,uid);
        SmartScenePrefs.saveSmartSceneEnabled(uid, false);
        doDeleteGateway(context, uid);
    }

    /**
     * 将该uid设为当前主网关并保存登录网关
     */
    public static void fixGateway(Context context, String uid) {
        // A null context or uid does nothing. Otherwise it sets the main uid, login status 0 and
        // the last-login gateway, in that order.
        if (context != null && uid != null) {
            UserCache.setCurrentMainUid(context, uid);
            UserCache.setLoginStatus(context, uid, 0);
            UserCache.saveLastLoginGateway(context, uid);
        }
    }

    /**
     * Beyond what resetGateway clears, this removes the uid from the current user's main-uid list,
     * drops the current main uid only when it is this uid, sets login status 3 and removes the
     * stored gateway model.
     */
    private static void doDeleteGateway(Context context, String uid) {
        if (context == null) {
            LogUtil.e(TAG, "doDeleteGateway()-context is null");
            return;
        }
        if (StringUtil.isEmpty(uid)) {
            LogUtil.e(TAG, "doDeleteGateway()-uid is null");
            return;
        }
        LogUtil.e(TAG, "doDeleteGateway()-Clear " + uid + " all data.");
        GatewayDao gatewayDao = new GatewayDao();
        gatewayDao.deleteGateway(context, uid);//清除Gateway表
        // The room store is overwritten with an empty string, not removed.
        RoomStorePrefs.saveRoomStore(context, uid, "");
        UpdateTimePrefs.resetUpdateTime(context, uid);
        UserCache.removeMainUid(context, UserCache.getCurrentUserName(context), uid);
        // Calling equals on uid is fine here because uid was checked to be non-empty above.
        if (uid.equals(UserCache.getCurrentMainUid(context))) {
            UserCache.removeCurrentMainUid(context);
        }
        UserCache.setLoginStatus(context, uid, 3);
        GatewayModelStore.removeGatewayModel(uid);
    }

    /**
     * Clears the gateway table row, the room store and the update time, and disables smart scenes.
     * Unlike clearGateway, it keeps the LoadTableCache, the UserCache entries and the gateway
     * model.
     */
    public static void resetGateway(Context context, String uid) {
        if (context == null) {
            LogUtil.e(TAG, "resetGateway()-context is null");
            return;
        }
        if (StringUtil.isEmpty(uid)) {
            LogUtil.e(TAG, "resetGateway()-uid is null");
            return;
        }
        LogUtil.e(TAG, "resetGateway()-Clear " + uid + " all data.");
        SmartScenePrefs.saveSmartSceneEnabled(uid, false);
        GatewayDao gatewayDao = new GatewayDao();
        gatewayDao.deleteGateway(context, uid);//清除Gateway表
        RoomStorePrefs.saveRoomStore(context, uid, "");
        UpdateTimePrefs.resetUpdateTime(context, uid);
    }

    /**
     * Copies user name, model and uid, and turns the gateway's homeName into the device name. A
     * null gateway returns null.
     */
    public static Device gatewayToDevice(Gateway gateway) {
        Device device = null;
        if (gateway != null) {
            device = new Device();
            device.setUserName(gateway.getUserName());
            device.setModel(gateway.getModel());
            device.setUid(gateway.getUid());
            //需要将Gateway.homeName值转换为Device的Name
            device.setDeviceName(gateway.getHomeName());
        }
        return device;
    }

    /***
     * 本地检测.
     * @param gatewayUid-网关uid
     *
     * @return 0满足条件, 否则为错误码
     */
    public static int localCheck(String gatewayUid) {
        // With no application context the method returns 0, the same as passing. Otherwise netType
        // 0 gives 319, and any type other than 0 or 1 gives 316. Type 1 gives 349 only when the
        // gateway is neither on the local LAN nor socket-connected. For example, type 1 with LAN
        // true and socket false returns 0.
        int errorCode = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {

            return errorCode;
        }
        int netType = NetUtil.judgeNetConnect(context);
        if (netType == 0) {
            errorCode = 319;
        } else if (netType == 1) {
            boolean isLocalAddress = NetUtil.isLocalLan(context, gatewayUid);
            boolean isGatewayConnected = MinaSocket.isGatewayConnected(gatewayUid);
            if (!isLocalAddress && !isGatewayConnected) {
                errorCode = 349;
            }
        } else {
            errorCode = 316;
        }
        return errorCode;
    }

    /**
     * 判断这个uid的网关能否以ADMIN角色登录.
     * <p/>
     * 条件是在局域网内且连接着该网关
     */
    public static boolean isCanAdminLogin(Context context, String uid) {
        // Both conditions must hold here, while localCheck accepts either one.
        return NetUtil.isLocalLan(context, uid) && MinaSocket.isGatewayConnected(uid);
    }

    /**
     * Returns true only when the stored version id and the given one are both not -1 and differ.
     * For example, stored 5 and given 6 gives true, and stored -1 gives false. An empty uid
     * returns false without reading the database.
     */
    public static boolean isResetGateway(Context context, String uid, int curGatewayVersinId) {
        if (!StringUtil.isEmpty(uid)) {
            GatewayDao gatewayDao = new GatewayDao();
            int curAppVersionId = gatewayDao.getVersionId(uid);
            LogUtil.d(TAG, "isResetGateway()-" + uid + ",curAppVersionId:" + curAppVersionId + ",curGatewayVersinId:" + curGatewayVersinId);
            if (curAppVersionId != -1 && curGatewayVersinId != -1 && curAppVersionId != curGatewayVersinId) {
                return true;
            }
        }
        return false;
    }
}
