/*
 * Static helpers for smart-home device records. Fixed tables map device type numbers to sort
 * weights, category arrays and comma-joined type strings for SQL. Other helpers read DeviceDao,
 * DeviceStatusDao and RoomDao to work out online state, energy-saving candidates and whether rooms
 * or floors hold devices. Every category array comes from the private getDeviceTypes switch, and
 * each SQL-string builder joins such an array with bare commas and no brackets, so callers must
 * supply the surrounding syntax. The only shared state is a Context copied from the application
 * class when DeviceUtil is first loaded, which getEnergyDevices passes to the preferences read.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.sharedPreferences.DeviceSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备类的工具类,专门用于设备的一些细碎处理,比如设备列表排序、设备匹配的辅助判断等.
 */
public class DeviceUtil {

    /**
     * Log tag used by the warnings written in getDeviceOOs.
     */
    private static final String TAG = DeviceUtil.class.getSimpleName();
    /**
     * 不在家居页面显示的设备
     */
    public static final int DEVICE_HOME_NOT_SHOW = 0x06;
    /**
     * Read once during class initialization, so a later reassignment of the application's static
     * field is not seen here.
     */
    private static Context context = ViHomeApplication.context;


    /**
     * Maps a cid to a device type: 1 gives 32, 2 gives 6 and 8 gives 58, and any other cid falls
     * back to 5. For those three pairs it is the inverse of getKKDeviceType, e.g.
     * getKKDeviceType(getAlloneDeviceType(2)) returns 2.
     */
    public static int getAlloneDeviceType(int cid) {
        int allowDeviceType = 0x05;
        switch (cid) {
            case 1:
                allowDeviceType = 32;
                break;
            case 2:
                allowDeviceType = 6;
                break;
            case 8:
                allowDeviceType = 58;
                break;
        }
        return allowDeviceType;
    }

    /**
     * Reverse of getAlloneDeviceType: type 6 gives 2, 32 gives 1 and 58 gives 8. Every other type
     * returns 5, so a result of 5 cannot be told apart from an unmapped input.
     */
    public static int getKKDeviceType(int deviceType) {
        int cid = 0x05;
        switch (deviceType) {
            case 6:
                cid = 2;
                break;
            case 32:
                cid = 1;
                break;
            case 58:
                cid = 8;
                break;
        }
        return cid;
    }

    /**
     * 获取红外设备和Zigbee设备在控制页面上的展示类型.
     */
    public static int[] getDeviceControlListTypes() {
        // Position 0 is the 30-entry control list, which also holds types 14, 26 and 46 to 49; a
        // new array is built on every call.
        return getDeviceTypes(0);
    }

    /**
     * 红外及Zigbee设备，除去传感类设备，情景及房间模式的设备类型
     */
    public static String getDeviceControlTypeSQL() {
        int types[] = getDeviceControlListTypes();
        StringBuffer deviceTypesSQL = new StringBuffer();
        int length = types.length;
        // The last element gets no trailing comma, so {0,1,2} becomes "0,1,2"; an empty array
        // would give an empty string.
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                deviceTypesSQL.append(types[i]);
            } else {
                deviceTypesSQL.append(types[i] + ",");
            }
        }
        return deviceTypesSQL.toString();
    }


    /**
     * Builds a map from deviceId to a Boolean that is true when the status's online field is
     * non-zero. Returns an empty map when either list is null or the status list is empty, even
     * for IR and gateway-model devices, whose branches query DeviceStatusDao instead of the list.
     * A device with no status found gets no key at all, so callers must treat a missing key apart
     * from false. The method is synchronized on the DeviceUtil class.
     */
    public static synchronized Map getDeviceOOs(List devices, List allDeviceStatus) {
        Map deviceOOs = new HashMap();
        if (null == devices || null == allDeviceStatus || allDeviceStatus.isEmpty()) {
            return deviceOOs;
        }
        DeviceStatusDao deviceStatusDao = new DeviceStatusDao();
        // Records ids already handled, so a device repeated in the list is looked up only once and
        // its first occurrence decides the entry.
        Set deviceIdSet = new HashSet();
        for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
            Device device = (Device) iterator.next();
            DeviceStatus deviceStatus = null;
            String uid = device.getUid();
            String deviceId = device.getDeviceId();
            if (null == deviceId || deviceIdSet.contains(deviceId)) {
                continue;
            }
            deviceIdSet.add(deviceId);
            // IR devices take the status row stored under their own extAddr for this uid.
            if (isIrDevice(device)) {
                deviceStatus = deviceStatusDao.findByExtAddr(uid, device.getExtAddr());
                LogUtil.w(TAG, "getDeviceOOs(ir)-deviceStatus:" + deviceStatus);
                if (null != deviceStatus) {
                    deviceOOs.put(deviceId, deviceStatus.getOnline() != 0);
                } else {
                    LogUtil.w(TAG, "getDeviceOOs(ir)-" + "Could not found " + device.getDeviceName() + "'s deviceStatus");
                }
            } else if (DeviceTypeHelper.getInstance().isModelFfd65(device)) {

                // Devices that DeviceTypeHelper matches by model take the gateway status found for
                // their uid instead of a per-device row.
                deviceStatus = deviceStatusDao.findGatewayStatus(uid);
                LogUtil.w(TAG, "getDeviceOOs(ir)-deviceStatus:" + deviceStatus);
                if (null != deviceStatus) {
                    deviceOOs.put(deviceId, deviceStatus.getOnline() != 0);
                } else {
                    LogUtil.w(TAG, "getDeviceOOs(ir)-查询不到" + device + "的设备状态记录");
                }
            } else {
                // Every other device is matched by a linear scan of allDeviceStatus on deviceId,
                // skipping null entries and taking the first match, so the cost grows with devices
                // times statuses.
                for (Iterator iterator1 = allDeviceStatus.iterator(); iterator1.hasNext(); ) {
                    DeviceStatus deviceStatus1 = (DeviceStatus) iterator1.next();
                    if (null == deviceStatus1) {
                        continue;
                    }
                    if (deviceId.equals(deviceStatus1.getDeviceId())) {
                        deviceStatus = deviceStatus1;
                        break;
                    }
                }
                if (null != deviceStatus) {
                    deviceOOs.put(deviceId, deviceStatus.getOnline() != 0);
                } else {
                    LogUtil.w(TAG, "getDeviceOOs()-查询不到" + device + "的设备状态记录");
                }
            }
        }
        deviceIdSet.clear();
        return deviceOOs;
    }

    /**
     * 设备排序的权重
     */
    public static int getDeviceOrderWeight(int deviceType) {
        // Each of the 34 listed types gets its own weight from 1 to 34, and unlisted types get 0,
        // below every listed weight. Example: type 1 gets 1 and type 0 gets 2, so under ascending
        // weight type 1 comes before type 0.
        int orderWeight = 0;
        switch (deviceType) {
            case 0:
                orderWeight = 2;
                break;
            case 1:
                orderWeight = 1;
                break;
            case 2:
                orderWeight = 6;
                break;
            case 3:
                orderWeight = 19;
                break;
            case 5:
                orderWeight = 12;
                break;
            case 6:
                orderWeight = 13;
                break;
            case 8:
                orderWeight = 20;
                break;
            case 9:
                orderWeight = 26;
                break;
            case 10:
                orderWeight = 27;
                break;
            case 11:
                orderWeight = 16;
                break;
            case 14:
                orderWeight = 18;
                break;
            case 15:
                orderWeight = 29;
                break;
            case 16:
                orderWeight = 28;
                break;
            case 19:
                orderWeight = 4;
                break;
            case 21:
                orderWeight = 17;
                break;
            case 26:
                orderWeight = 7;
                break;
            case 32:
                orderWeight = 14;
                break;
            case 33:
                orderWeight = 15;
                break;
            case 34:
                orderWeight = 24;
                break;
            case 35:
                orderWeight = 25;
                break;
            case 37:
                orderWeight = 21;
                break;
            case 38:
                orderWeight = 3;
                break;
            case 39:
                orderWeight = 22;
                break;
            case 42:
                orderWeight = 23;
                break;
            case 43:
                orderWeight = 5;
                break;
            case 44:
                orderWeight = 32;
                break;
            case 45:
                orderWeight = 33;
                break;
            case 46:
                orderWeight = 8;
                break;
            case 47:
                orderWeight = 9;
                break;
            case 48:
                orderWeight = 10;
                break;
            case 49:
                orderWeight = 11;
                break;
            case 50:
                orderWeight = 30;
                break;
            case 51:
                orderWeight = 31;
                break;
            case 54:
                orderWeight = 34;
                break;

        }
        return orderWeight;
    }

    /**
     * 传感器类型
     */
    public static int[] getDeviceSensorListTypes() {
        // Position 3 gives the five types 26, 46, 47, 48 and 49, the same set isSensorDevice
        // accepts.
        return getDeviceTypes(3);
    }

    /**
     * 传感器SQL语句
     */
    public static String getDeviceSensorSQL() {
        // For the current sensor list this yields "26,46,47,48,49".
        int types[] = getDeviceSensorListTypes();
        StringBuffer deviceTypesSQL = new StringBuffer();
        int length = types.length;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                deviceTypesSQL.append(types[i]);
            } else {
                deviceTypesSQL.append(types[i] + ",");
            }
        }
        return deviceTypesSQL.toString();
    }

    /**
     * Builds a new array for a fixed category: 0 control, 1 security, 2 virtual, 3 sensors and 4
     * Zigbee lamps, with 5 and 6 unlabelled; any other position yields an empty array. Elements
     * keep insertion order rather than numeric order, and the SQL strings built from them keep
     * that order too.
     */
    private static int[] getDeviceTypes(int position) {
        List deviceTypes = new ArrayList();
        switch (position) {
            case 0: {
                deviceTypes.add(0);
                deviceTypes.add(1);
                deviceTypes.add(2);
                deviceTypes.add(3);
                deviceTypes.add(4);
                deviceTypes.add(5);
                deviceTypes.add(6);
                deviceTypes.add(7);
                deviceTypes.add(8);
                deviceTypes.add(9);
                deviceTypes.add(10);
                deviceTypes.add(17);
                deviceTypes.add(18);
                deviceTypes.add(19);
                deviceTypes.add(20);
                deviceTypes.add(21);
                deviceTypes.add(32);
                deviceTypes.add(33);
                deviceTypes.add(34);
                deviceTypes.add(35);
                deviceTypes.add(37);
                deviceTypes.add(38);
                deviceTypes.add(39);
                deviceTypes.add(42);
                deviceTypes.add(26);
                deviceTypes.add(46);
                deviceTypes.add(47);
                deviceTypes.add(48);
                deviceTypes.add(49);
                deviceTypes.add(14);
            }
            break;
            case 1:// 安防
            {
                deviceTypes.add(14);
                deviceTypes.add(25);
                deviceTypes.add(26);
                deviceTypes.add(27);
            }
            break;
            case 2://虚拟设备
            {
                deviceTypes.add(5);
                deviceTypes.add(6);
                deviceTypes.add(7);
                deviceTypes.add(32);
                deviceTypes.add(33);
                deviceTypes.add(43);
            }
            break;
            case 3:// 传感器
            {
                deviceTypes.add(26);
                deviceTypes.add(46);
                deviceTypes.add(47);
                deviceTypes.add(48);
                deviceTypes.add(49);
            }
            break;
            case 4://zigbee设备类型
            {
                deviceTypes.add(0);
                deviceTypes.add(1);
                deviceTypes.add(19);
                deviceTypes.add(38);
            }
            break;
            // Position 5 has 21 entries and no named wrapper here; since this method is private it
            // is reached from outside only through getTypeSQL(int).
            case 5:
            {
                deviceTypes.add(46);
                deviceTypes.add(47);
                deviceTypes.add(48);
                deviceTypes.add(49);
                deviceTypes.add(26);
                deviceTypes.add(44);
                deviceTypes.add(45);
                deviceTypes.add(21);
                deviceTypes.add(15);
                deviceTypes.add(50);
                deviceTypes.add(51);
                deviceTypes.add(16);
                deviceTypes.add(11);
                deviceTypes.add(25);
                deviceTypes.add(54);
                deviceTypes.add(22);
                deviceTypes.add(27);
                deviceTypes.add(23);
                deviceTypes.add(55);
                deviceTypes.add(56);
                deviceTypes.add(30);
            }
            break;
            case 6:
            {
                deviceTypes.add(44);
                deviceTypes.add(45);
            }
        }
        // Each boxed Integer is unboxed into the primitive array that callers receive.
        int len = deviceTypes.size();
        int[] types = new int[len];
        for (int i = 0; i < len; i++) {
            types[i] = (Integer) deviceTypes.get(i);
        }
        return types;
    }

    /**
     * Returns the Zigbee lamps of home uid whose status exists, is online (online equal to 1) and
     * has value1 equal to 0, provided the stored energy reminder setting for uid is 0. An empty
     * uid returns an empty list without touching any DAO.
     */
    public static List getEnergyDevices(String uid) {
        ArrayList<Device> energyDevices = new ArrayList<Device>();
        if (!StringUtil.isEmpty(uid)) {
            DeviceDao deviceDao = new DeviceDao();
            DeviceStatusDao deviceStatusDao = new DeviceStatusDao();
            List<Device> allDevices = deviceDao.getZigbeeLampsWithoutReminder(uid);
            DeviceStatus deviceStatus = null;
            for (Device device : allDevices) {
                deviceStatus = deviceStatusDao.findByUidAndDevice(device.getUid(), device);
                if (deviceStatus != null && DeviceSharedPreferences.getEnergyReminder(context, uid) == 0 && deviceStatus.getValue1() == 0 && deviceStatus.getOnline() == 1) {
                    energyDevices.add(device);
                }
            }
        }
        return energyDevices;
    }

    /**
     * 设备排序拼接排序字段SQL语句
     */
    public static String getOrderBySQL() {
        // Yields " ORDER BY  appDeviceId,extAddr,endpoint  ASC"; the leading space lets it be
        // appended straight after a WHERE clause, and under SQL rules the ASC binds only to
        // endpoint, with the other columns ascending by default.
        StringBuffer sortSQL = new StringBuffer();
        sortSQL.append(" ORDER BY ");
        sortSQL.append(getSortSQL());
        sortSQL.append(" ASC");
        return sortSQL.toString();
    }

    /**
     * 根据设备类型获取联动因子
     */
    public static int getLinkageFactorByDeviceType(int deviceType) {
        // Types 25, 26 and 27 give 3, and every other type, including 22, 23 and 24, gives -1.
        return deviceType != 22 && deviceType != 23 && deviceType != 24
                && (deviceType == 26 || deviceType == 27 || deviceType == 25) ? 3 : -1;
    }

    /**
     * 安防类型
     */
    public static int[] getSecurityControlListTypes() {
        // Position 1 gives types 14, 25, 26 and 27.
        return getDeviceTypes(1);
    }

    /**
     * 是否为安防设备(安防列表里的设备类型)发出的消息
     */
    public static boolean isSecurityMessage(int deviceType) {
        // Rebuilds the security array on each call and scans it, so only types 14, 25, 26 and 27
        // return true.
        for (int type : getSecurityControlListTypes()) {
            if (type == deviceType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 安防设备SQL语句
     */
    public static String getSecurityControlTypeSQL() {
        // For the security list this yields "14,25,26,27".
        int types[] = getSecurityControlListTypes();
        StringBuffer deviceTypesSQL = new StringBuffer();
        int length = types.length;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                deviceTypesSQL.append(types[i]);
            } else {
                deviceTypesSQL.append(types[i] + ",");
            }
        }
        return deviceTypesSQL.toString();
    }

    /**
     * The spaces on both sides let the column list sit between SQL keywords without extra padding,
     * as getOrderBySQL uses it.
     */
    public static String getSortSQL() {
        StringBuffer sortSQL = new StringBuffer();
        sortSQL.append(" appDeviceId,extAddr,endpoint ");
        return sortSQL.toString();
    }

    /**
     * 获取类型
     */
    public static String getTypeSQL(int position) {
        // Joins the array for any getDeviceTypes position; for example, 4 yields "0,1,19,38", and
        // an unknown position yields an empty string.
        StringBuffer deviceTypesSQL = new StringBuffer();
        int types[] = getDeviceTypes(position);
        int length = types.length;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                deviceTypesSQL.append(types[i]);
            } else {
                deviceTypesSQL.append(types[i] + ",");
            }
        }
        return deviceTypesSQL.toString();
    }

    /**
     * Private overload that joins an array already built, in the same comma format;
     * getZigbeeLampsSQL uses it.
     */
    private static String getTypeSQL(int types[]) {
        StringBuffer deviceTypesSQL = new StringBuffer();
        int length = types.length;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                deviceTypesSQL.append(types[i]);
            } else {
                deviceTypesSQL.append(types[i] + ",");
            }
        }
        return deviceTypesSQL.toString();
    }

    /**
     * 虚拟设备
     */
    public static int[] getVicenterDevicesListTypes() {
        // Position 2 gives types 5, 6, 7, 32, 33 and 43.
        return getDeviceTypes(2);
    }

    /**
     * 获取虚拟设备拼接SQL语句的设备类型
     */
    public static String getVicenterDevicesSQL() {
        // For the virtual list this yields "5,6,7,32,33,43".
        int types[] = getVicenterDevicesListTypes();
        StringBuffer deviceTypesSQL = new StringBuffer();
        int length = types.length;
        for (int i = 0; i < length; i++) {
            if (i == length - 1) {
                deviceTypesSQL.append(types[i]);
            } else {
                deviceTypesSQL.append(types[i] + ",");
            }
        }
        return deviceTypesSQL.toString();
    }

    /**
     * Zigbee灯设备类型的SQL语句
     */
    public static String getZigbeeLampsSQL() {
        // Yields "0,1,19,38".
        return getTypeSQL(getZigbeeLampsTypes());
    }

    /**
     * Zigbee灯设备类型
     */
    public static int[] getZigbeeLampsTypes() {
        return getDeviceTypes(4);
    }

    /**
     * 这些指令不返回指令默认回复
     */
    public static boolean isControlNoDefaultResponeByOrder(String order) {
        // Exact, case-sensitive match against five order names; because each literal is the
        // receiver of equals, a null order returns false.
        return "mode setting".equals(order)
                || "wind setting".equals(order)
                || "locked setting".equals(order) || "ac control".equals(order)
                || "temperature setting".equals(order);
    }

    /**
     * 窗帘
     */
    public static boolean isCurtain(int deviceType) {

        return deviceType == 3 ||
                deviceType == 4 ||
                deviceType == 8 ||
                deviceType == 34 ||
                deviceType == 35 ||
                deviceType == 39 ||
                deviceType == 42 ||
                deviceType == 37;
    }

    /**
     * 设备在线状态
     */
    public static int isDeviceOnline(Context context, String uid, String zone) {
        // Returns 2 when no device matches uid and zone, where zone is used as the deviceId.
        // Device types 16, 21, 28 and 14, and appDeviceIds 6, 254 and 65535, return 1 with no
        // status lookup. Any other device returns the online field of its latest status row, or
        // stays 2 when there is no row.
        int onLine = 2;
        DeviceDao deviceDao = new DeviceDao();
        Device device = deviceDao.getDeviceById(uid, zone);
        if (device != null) {
            int deviceType = device.getDeviceType();
            int appDeviceId = device.getAppDeviceId();
            if (deviceType == 16 || deviceType == 21
                    || deviceType == 28 || deviceType == 14
                    || appDeviceId == 6
                    || appDeviceId == 254
                    || appDeviceId == 65535) {
                onLine = 1;
            } else {
                if (isIrDevice(device)) {
                    // For IR devices, the online state comes from the bound device of type 11 at
                    // the same extAddr; with no such device the IR device's own status is read.
                    String irGwExtAddr = deviceDao.getExtAddr(uid, zone);
                    Device boundDeivce = deviceDao.getDeviceByExtAddrAndType(uid, irGwExtAddr, 11);
                    if (boundDeivce != null) {
                        zone = boundDeivce.getDeviceId();
                    }
                }
                DeviceStatusDao deviceStatusDao = new DeviceStatusDao();
                // For an IR device with a bound device, zone now holds that bound device's id, so
                // the status read here is the bound device's.
                DeviceStatus deviceStatus = deviceStatusDao.findLatestByDeviceId(uid, zone);
                if (deviceStatus != null) {
                    onLine = deviceStatus.getOnline();
                }
            }
        }
        return onLine;
    }

    /**
     * 楼层下是否有设备
     */
    public static boolean isFloorHasDevices(String uid, String floorId) {
        // Fetches the floor's rooms and then each room's devices, stopping at the first room that
        // has any; a floor with no rooms gives false. The room list is iterated without a null
        // check.
        RoomDao roomDao = new RoomDao();
        List<Room> rooms = roomDao.getRoomsByFloor(uid, floorId);
        DeviceDao deviceDao = new DeviceDao();
        for (Room room : rooms) {
            List<Device> devices = deviceDao.getRoomDevices(uid, room.getRoomId());
            if (devices != null && devices.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是红外设备
     */
    public static boolean isIrDevice(Device device) {
        // A device with the listed model string, or with appDeviceId 65533 or 768, is never IR
        // whatever its type; otherwise isIrDeviceByDeviceType decides. For example, type 6 with
        // appDeviceId 768 gives false.
        int deviceType = device.getDeviceType();
        String model = device.getModel();
        if (!StringUtil.isEmpty(model) && model.equals("ffd65d82eae248a8a8bc08a2cb688a2b")) {
            return false;
        }
        if (device.getAppDeviceId() == 65533 || device.getAppDeviceId() == 768) {
            return false;
        }
        return isIrDeviceByDeviceType(deviceType);
    }

    /**
     * 判断是否是红外设备
     */
    public static boolean isIrDevice(String uid, String deviceId) {
        // Decides by whether DeviceDao reports a bound gateway for the device rather than by type,
        // so the result can differ from the Device overload.
        DeviceDao deviceDao = new DeviceDao();
        return deviceDao.hasBoundGateway(uid, deviceId);
    }

    /**
     * 判断deviceType是否是红外设备的deviceType
     */
    public static boolean isIrDeviceByDeviceType(int deviceType) {
        // The five IR types are the virtual-device list of getDeviceTypes(2) without 43.
        return deviceType == 6
                || deviceType == 5
                || deviceType == 7
                || deviceType == 32
                || deviceType == 33;
    }

    /**
     * Accepts the isIrDeviceByDeviceType set plus type 36, and applies none of the model or
     * appDeviceId exclusions that isIrDevice uses.
     */
    public static boolean isIrOrWifiAC(Device device) {
        int deviceType = device.getDeviceType();
        String model = device.getModel();
        return deviceType == 6
                || deviceType == 5
                || deviceType == 36
                || deviceType == 7
                || deviceType == 32
                || deviceType == 33;
    }

    /**
     * Types 46 to 49, which also appear in both sensor lists and the control list.
     */
    public static boolean isMagnetic(int deviceType) {
        return deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49;
    }

    /**
     * Seven types: 22 and 23 plus the five accepted by isNewFiveSensorDevice.
     */
    public static boolean isNew6SensorDevice(int deviceType) {
        return deviceType == 23
                || deviceType == 22
                || isNewFiveSensorDevice(deviceType);
    }

    public static boolean isNewFiveSensorDevice(int deviceType) {
        return deviceType == 25
                || deviceType == 27
                || deviceType == 54
                || deviceType == 55
                || deviceType == 56;
    }

    /**
     * 值是否为0xFF
     */
    public static boolean isNotSet(int commnd1) {
        return commnd1 == 255;
    }

    /**
     * 是否是属性指令(排除红外、情景及全部布撤防指令)
     */
    public static boolean isProperty(String order) {
        // The emptiness check runs first, so the order checks and equals calls after it only see
        // non-empty strings.
        return !StringUtil.isEmpty(order)
                && !OrderUtil.isIrOrder(order)
                && !OrderUtil.isSceneOrder(order)
                && !order.equals("all alarm")
                && !order.equals("all disalarm");
    }

    /**
     * 房间下是有设备
     */
    public static boolean isRoomHasDevices(String uid, String roomId) {
        DeviceDao deviceDao = new DeviceDao();
        List<Device> roomDevices = deviceDao.getRoomDevices(uid, roomId);
        return roomDevices != null && roomDevices.size() > 0;
    }

    /**
     * 是否是传感设备
     */
    public static boolean isSensor(int deviceType) {
        // Ten types, a wider set than isSensorDevice, adding 22, 23, 24, 27 and 28.
        return deviceType == 22
                || deviceType == 23
                || deviceType == 24
                || deviceType == 26
                || deviceType == 28
                || deviceType == 27
                || deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49;
    }

    /**
     * 传感器设备
     */
    public static boolean isSensorDevice(int type) {
        // Accepts exactly the types in getDeviceSensorListTypes.
        return type == 26
                || type == 46
                || type == 47
                || type == 48
                || type == 49;
    }
}
