/*
 * Works out what kind of device or host a uid or Device is, by combining three static in-memory
 * maps with several DAOs and a preferences store. A host's model is looked up in memory first,
 * then in GatewayModelStore, then in the gateway table. The model's prefix fixes a wifiFlag, with
 * the device description table as the fallback. Flags 2 and 3 make the Vicenter300 checks true and
 * flag 1 makes a uid wifi; when no flag exists, isWifiUid falls back to the device type rules in
 * isSpecialWifiDevice. The static maps are shared by every caller of the single lazily created
 * instance.
 */
package com.zenlavex.homemate.core.device;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.sharedPreferences.GatewayModelStore;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceTypeHelper {
    private static final String TAG = DeviceTypeHelper.class.getSimpleName();
    /**
     * Static and concurrent, so lookups from any thread share one cache; cacheUidName fills it.
     */
    private static ConcurrentHashMap uidNames = new ConcurrentHashMap();
    private static ConcurrentHashMap deviceTypes = new ConcurrentHashMap();
    private static ConcurrentHashMap wifiFlags = new ConcurrentHashMap();
    /**
     * Per-instance DAOs; the field named gatewayDao holds a GatewayServerDao, while getUidName
     * builds its own GatewayDao.
     */
    private CameraInfoDao cameraDao = new CameraInfoDao();
    private DeviceDao deviceDao = new DeviceDao();
    private GatewayServerDao gatewayDao = new GatewayServerDao();
    private DeviceDescDao hostDao = new DeviceDescDao();

    /**
     * The holder class is loaded on the first getInstance call, so the JVM's class initialization
     * creates the instance exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final DeviceTypeHelper instance = new DeviceTypeHelper();
    }

    private DeviceTypeHelper() {
    }

    public static final DeviceTypeHelper getInstance() {
        return DeviceTypeHelper.SingletonHolder.instance;
    }


    /**
     * Types 43, 52, 29, 31 and 30 count as wifi outright. Type 14 depends on the first camera
     * record for the uid, where a camera type of 1 or 2 makes it wifi. Any other type, or type 14
     * with no camera record, gives false.
     */
    private boolean isSpecialWifiDevice(String deviceUid, int deviceType) {
        boolean isWifiDevice = false;
        if (deviceType == 43 || deviceType == 52 ||
                deviceType == 29 || deviceType == 31 || deviceType == 30) {
            isWifiDevice = true;
        } else if (deviceType == 14) {
            // 类型14需要按摄像头信息判断
            List<CameraInfo> cameraInfos = cameraDao.listByUid(deviceUid);
            if (cameraInfos != null && !cameraInfos.isEmpty()) {
                CameraInfo cameraInfo = cameraInfos.get(0);
                isWifiDevice = cameraInfo != null
                        && (cameraInfo.getType() == 2 || cameraInfo.getType() == 1);
                cameraInfos.clear();
            }
        }
        return isWifiDevice;
    }


    /**
     * Static, so it can be called without the instance; true only for the two listed model
     * strings, compared case-sensitively.
     */
    public static boolean isSpecialModel(Device device) {
        return (device != null) && (("9f1b8a92e78d49b4ab8742a30b04e2c3".equals(device.getModel())) || "87f2c4c4623149b6a96cdbed54445596".equals(device.getModel()));
    }


    /**
     * 获取设备类型.
     * <p/>
     * 该方法会查询数据库
     *
     * @param uid
     * @return 设备类型,获取不到时为-1
     */
    public int getDeviceTypeByUid(String uid) {
        // Returns -1 for an empty uid, or when neither the cache nor the device table has the uid.
        // A cached null is handled like a missing key. The value read from the database is
        // returned without being stored in deviceTypes here.
        int deviceType = -1;
        boolean needGetDeviceType = false;
        if (!StringUtil.isEmpty(uid)) {
            if (deviceTypes.containsKey(uid)) {
                Integer value = (Integer) deviceTypes.get(uid);
                if (value == null) {
                    needGetDeviceType = true;
                } else {
                    deviceType = value.intValue();
                }
            } else {
                needGetDeviceType = true;
            }

            if (needGetDeviceType) {
                Device device = deviceDao.getFirstDeviceByUid(uid);
                if (device != null) {
                    deviceType = device.getDeviceType();
                }
            }
        }
        return deviceType;
    }


    /**
     * Both uid and name must be non-empty. The pair goes into memory and into GatewayModelStore,
     * so getUidName can still find it in the store when the memory map lacks it.
     */
    public void cacheUidName(String uid, String name) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(name)) {
            uidNames.put(uid, name);
            GatewayModelStore.saveGatewayModel(uid, name);
        }
    }


    /**
     * 设备类型是否是52.
     *
     * @param deviceType
     */
    public boolean isType52(int deviceType) {
        return deviceType == 52;
    }

    /**
     * 判断是否是wifi设备.
     * <p/>
     * 类型30设备或特殊wifi设备类型,返回true.<br>
     * 其他, 返回false
     *
     * @param device
     * @return
     */
    public boolean isWifiDevice(Device device) {
        // A null device or a null uid gives false before any check; a type-30 device, or a device
        // accepted by isModelFfd65, returns true without a camera lookup.
        boolean isTypeWifi = false;
        if (device != null && device.getUid() != null) {
            if (isType30Device(device)) {
                isTypeWifi = true;
            } else {
                isTypeWifi = isSpecialWifiDevice(device.getUid(), device.getDeviceType());
            }
        }
        return isTypeWifi;
    }

    /**
     * 获取host的名称
     *
     * @param uid
     * @return 可能为空.
     */
    public String getUidName(String uid) {
        // Returns null for an empty uid. Values found in the store or the gateway table are not
        // copied back into uidNames, so later calls repeat those lookups.
        String uidName = null;
        if (!TextUtils.isEmpty(uid)) {
            uidName = (String) uidNames.get(uid);
            if (TextUtils.isEmpty(uidName)) {
                uidName = GatewayModelStore.getGatewayModel(uid);
                if (TextUtils.isEmpty(uidName)) {
                    GatewayDao gatewayDao = new GatewayDao();
                    uidName = gatewayDao.getModel(uid);
                }
            }
        }
        return uidName;
    }

    /**
     * 设备类型是否是29.
     *
     * @param deviceType
     */
    public boolean isType29(int deviceType) {
        return deviceType == 29;
    }


    /**
     * 根据uid查询model是否为Vicenter300.
     *
     * @param model
     * @return true if model is Vicenter300, false otherwise
     */
    public boolean isVicenter3002(String uid, String model) {
        // Unlike isVicenter300Uid, the model comes from the caller instead of being looked up.
        int wifiFlag = getWifiFlag2(uid, model);
        LogUtil.d(TAG, "isVicenter300()-uid:" + uid + ",model:" + model + ",wifiFlag" + WifiFlagDescriber.describeWifiFlag(wifiFlag));
        return wifiFlag == 2 || wifiFlag == 3;
    }


    /**
     * 查询设备wifiFlag.
     * <p/>
     * 先按uid查询,查不到时按model查询
     *
     * @param uid
     * @see WifiFlagDescriber
     */
    public int getWifiFlag2(String uid, String model) {
        // getWifiFlagByUid already falls back to the uid's own stored model, so the caller's model
        // is used only when that gives -1. Example: the uid is not cached and has no stored model,
        // and the caller passes "VIH1"; the uid lookup gives -1, and the VIH prefix then gives 2.
        int wifiFlag = getWifiFlagByUid(uid);
        if (wifiFlag == -1) {
            wifiFlag = getWifiFlagByModel2(model);
        }
        return wifiFlag;
    }


    /**
     * True for type 30, or for the model accepted by isModelFfd65, which itself requires a type
     * other than 30, so the two branches never overlap.
     */
    public boolean isType30Device(Device device) {
        // 设备类型为30或为特殊model的设备
        return device != null && (device.getDeviceType() == 30) || isModelFfd65(device);
    }


    /**
     * A known flag decides directly, and only 1 counts, so a host flagged 2 or 3 is not a wifi uid
     * here. Only when no flag exists does the device type go through isSpecialWifiDevice; an
     * unknown type (-1) gives false.
     */
    public boolean isWifiUid(String uid) {
        boolean isWifiUid = false;
        if (!StringUtil.isEmpty(uid)) {
            int wifiFlag = getWifiFlagByUid(uid);
            if (wifiFlag == -1) {
                int deviceType = getDeviceTypeByUid(uid);
                if (deviceType != -1) {
                    isWifiUid = isSpecialWifiDevice(uid, deviceType);
                }
            } else {
                isWifiUid = (wifiFlag == 1);
            }

        }
        return isWifiUid;
    }

    /**
     * Needs the listed model (ignoring case), appDeviceId 0xfffd and a type other than 30; a null
     * device or model gives false.
     */
    public boolean isModelFfd65(Device device) {
        boolean isVi01 = device != null && device.getModel() != null &&
                device.getModel().equalsIgnoreCase("ffd65d82eae248a8a8bc08a2cb688a2b")
                && device.getAppDeviceId() == 0xfffd && device.getDeviceType() != 30;

        return isVi01;
    }

    /**
     * 是否是SOC的host
     *
     * @param uid
     * @return uid不为空且以SOC001开头或为指定uid时返回true
     */
    public boolean isSocUid(String uid) {
        // The prefix test is case-sensitive, unlike the upper-cased prefix checks in
        // getWifiFlagByModel2.
        return (!StringUtil.isEmpty(uid) && (uid.indexOf("SOC001") == 0 || uid.equals("56d124ba95474fc98aafdb830e933789")));
    }

    /**
     * 根据uid查询model是否为Vicenter300.
     *
     * @param uid
     * @return true if model is Vicenter300, false otherwise
     */
    public boolean isVicenter300Uid(String uid) {
        // Looks up the model itself through getUidName; an empty uid gives false without logging.
        boolean is300 = false;
        if (!TextUtils.isEmpty(uid)) {
            String model = getUidName(uid);
            int wifiFlag = getWifiFlag2(uid, model);
            LogUtil.d(TAG, "isVicenter300()-uid:" + uid + ",model:" + model + ",wifiFlag" + WifiFlagDescriber.describeWifiFlag(wifiFlag));
            is300 = wifiFlag == 2 || wifiFlag == 3;
        }
        return is300;
    }

    /**
     * An empty uid gives -1, and a cached flag is returned as stored. Otherwise the flag is
     * derived from the uid's model, so an unknown model also ends as -1.
     */
    public int getWifiFlagByUid(String uid) {
        int wifiFlag;
        if (TextUtils.isEmpty(uid)) {
            wifiFlag = -1;
        } else if (wifiFlags.containsKey(uid)) {
            wifiFlag = (Integer) wifiFlags.get(uid);
        } else {
            String model = getUidName(uid);
            wifiFlag = getWifiFlagByModel2(model);
        }
        LogUtil.d(TAG, "getWifiFlag()-" + uid + "'s wifiFlag is " + WifiFlagDescriber.describeWifiFlag(wifiFlag));
        return wifiFlag;
    }


    /**
     * The model is upper-cased first, so prefixes match in any case. They are checked in order:
     * Hub gives 3, VIH gives 2, and E10, SOC or CLH give 1. For example "hub-x" becomes "HUB-X"
     * and gives 3. Any other model is looked up in the device description table.
     */
    public int getWifiFlagByModel2(String model) {
        int wifiFlag;
        if (TextUtils.isEmpty(model)) {
            LogUtil.e(TAG, "getWifiFlagByModel()-Could not get wifiFlag by " + model);
            wifiFlag = -1;
        } else {
            String upModel = model.toUpperCase();
            if (upModel.indexOf("Hub".toUpperCase()) == 0) {
                wifiFlag = 3;
            } else if (upModel.indexOf("VIH".toUpperCase()) == 0) {
                wifiFlag = 2;
            } else if (upModel.indexOf("E10".toUpperCase()) == 0
                    || upModel.indexOf("SOC".toUpperCase()) == 0
                    || upModel.indexOf("CLH".toUpperCase()) == 0) {
                wifiFlag = 1;
            } else {
                wifiFlag = hostDao.getWifiFlag(model);
            }
        }
        return wifiFlag;
    }


}
