/*
 * Stores and queries Device rows in the local SQLite "device" table through the database handle
 * inherited from BaseDao, with uid plus deviceId as the usual key. Reads go through readDevice,
 * which maps the current cursor row onto a Device. Writes go through buildValues, which turns a
 * Device into ContentValues. Most lookups keep only rows whose delFlag is 0. deleteDeviceById only
 * sets delFlag, and carries that flag into the deviceStatus, timing, sceneBind and remoteBind
 * tables, while updateDevices and deleteDevicesByUid remove rows outright. Every public method
 * does its database work while holding the monitor of the string literal "lock", so calls from
 * different threads run one at a time.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.sharedPreferences.DevicePreferences;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description:设备数据库操作
 */
public class DeviceDao extends BaseDao {

    private static final String TAG = DeviceDao.class.getSimpleName();

    /**
     * Sets the key column and table name declared in BaseDao. The query strings below concatenate
     * idColumn and tableName, so both must be set before any method runs, and the constructor does
     * that.
     */
    public DeviceDao() {
        idColumn = "deviceId";
        tableName = "device";
    }

    /**
     * Builds the ContentValues used for insert and update. A passed-in object is cleared and
     * reused, and a null argument gets a fresh one. Base fields come from putBaseValues first,
     * then the device columns, with deviceId stored under idColumn. Every caller in this class
     * passes null.
     */
    private ContentValues buildValues(ContentValues values, Device device) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putBaseValues(values, device);
        values.put(idColumn, device.getDeviceId());
        values.put("extAddr", device.getExtAddr());
        values.put("endpoint", device.getEndpoint());
        values.put("profileID", device.getProfileID());
        values.put("deviceName", device.getDeviceName());
        values.put("appDeviceId", device.getAppDeviceId());
        values.put("deviceType", device.getDeviceType());
        values.put("zoneId", device.getZoneId());
        values.put("roomId", device.getRoomId());
        values.put("irDeviceId", device.getIrDeviceId());
        values.put("company", device.getCompany());
        values.put("model", device.getModel());
        values.put("commonFlag", device.getCommonFlag());
        // The column is saveReminderFlag while the Device accessors are getSaveReminderFalg and
        // setSaveReminderFalg; readDevice uses the same pairing, so both sides must change
        // together.
        values.put("saveReminderFlag", device.getSaveReminderFalg());
        return values;
    }

    /**
     * !!!将设备标记为删除，而不真正删除设备
     *
     * @param uid
     * @param extAddr
     * @param deviceId
     * @param appDeviceId
     * @param deviceType
     * @param model
     */
    private void deleteDevice(String uid, String extAddr, String deviceId, int appDeviceId, int deviceType, String model) {
        // Soft-deletes a device and its dependent rows without opening a transaction of its own;
        // deleteDeviceById calls it after beginTransaction. The short-lived Device built from the
        // arguments exists only so DeviceUtil and DeviceTypeHelper can classify it.
        LogUtil.w(TAG, "delete()-uid:" + uid + ",extAddr:" + extAddr + ",deviceId:" + deviceId + ",deviceType:" + deviceType);
        Device device = new Device();
        device.setUid(uid);
        device.setDeviceId(deviceId);
        device.setExtAddr(extAddr);
        device.setDeviceType(deviceType);
        device.setAppDeviceId(appDeviceId);
        device.setModel(model);

        //红外设备或者FFD65设备按deviceId标记删除，其他设备按extAddr标记删除
        if (DeviceUtil.isIrDevice(device) || DeviceTypeHelper.getInstance().isModelFfd65(device)) {
            // For the FFD65 model the DevicePreferences entry keyed by this deviceId is removed as
            // well, before the database rows are flagged.
            if (DeviceTypeHelper.getInstance().isModelFfd65(device)) {
                DevicePreferences.remove(deviceId);
            }
            // IR and FFD65 devices are flagged one row at a time, matched on uid and deviceId.
            String[] whereArgs = {uid, "" + deviceId};
            ContentValues values = new ContentValues();
            values.put("delFlag", 1);
            database.update("device", values, "uid=? and " + idColumn + "=?", whereArgs);
        } else {
            // Any other device is flagged by extAddr, so every row of the uid that shares the
            // address is marked deleted together, for example rows that differ only in endpoint.
            String[] whereArgs = {uid, extAddr};
            ContentValues values = new ContentValues();
            values.put("delFlag", 1);
            database.update("device", values, "uid=? and extAddr=?", whereArgs);
        }
        //删除deviceStatus
        database.execSQL("UPDATE deviceStatus SET delFlag = 1 where uid = ? and deviceId=?",
                new String[]{uid, deviceId + ""});
        //删除定时表
        database.execSQL("UPDATE timing SET delFlag = 1 where uid = ? and deviceId=?",
                new String[]{uid, deviceId + ""});

        //删除情景绑定
        database.execSQL("UPDATE sceneBind SET delFlag = 1 where uid = ? and deviceId=?",
                new String[]{uid, deviceId + ""});
        //删除设备或者情景的遥控绑定
        // 遥控器
        if (deviceType == 15 || deviceType == 16) {
            // For types 15 and 16 the deleted device is the remote itself, so its own bindings are
            // matched on deviceId. For any other device, bindings that point at it are matched on
            // bindedDeviceId. The deviceStatus, timing and sceneBind rows above are flagged by
            // deviceId only, even when the device row itself was flagged by extAddr.
            database.execSQL("UPDATE remoteBind SET delFlag = 1 where uid = ? and deviceId=?",
                    new String[]{uid, deviceId + ""});
        } else {
            // 设备
            database.execSQL("UPDATE remoteBind SET delFlag = 1 where uid = ? and bindedDeviceId=?",
                    new String[]{uid, deviceId + ""});
        }
    }

    /**
     * 将游标（cursor）中存储的关于某个设备的各项属性取出来赋给所要设备对象，最后返回组装好的设备
     *
     * @param cursor 游标
     * @return 组装好的设备
     */
    private Device readDevice(Cursor cursor) {
        // Maps the cursor's current row onto a new Device without moving the cursor; callers
        // position it with moveToFirst or moveToNext. fillBaseBo fills the base fields. Each
        // column is looked up by name, so any SELECT * works whatever the column order, but
        // getColumnIndex returns -1 for a column the query did not select.
        Device device = new Device();
        fillBaseBo(device, cursor);
        String deviceId = cursor.getString(cursor.getColumnIndex(idColumn));
        int endpoint = cursor.getInt(cursor.getColumnIndex("endpoint"));
        int profileID = cursor.getInt(cursor.getColumnIndex("profileID"));
        int appDeviceId = cursor.getInt(cursor.getColumnIndex("appDeviceId"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int zoneId = cursor.getInt(cursor.getColumnIndex("zoneId"));
        String roomId = cursor.getString(cursor.getColumnIndex("roomId"));
        String irDeviceId = cursor.getString(cursor.getColumnIndex("irDeviceId"));
        String extAddr = cursor.getString(cursor.getColumnIndex("extAddr"));
        String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
        String company = cursor.getString(cursor.getColumnIndex("company"));
        String model = cursor.getString(cursor.getColumnIndex("model"));
        int commonFlag = cursor.getInt(cursor.getColumnIndex("commonFlag"));
        int saveReminderFlag = cursor.getInt(cursor.getColumnIndex("saveReminderFlag"));
        device.setDeviceId(deviceId);
        device.setEndpoint(endpoint);
        device.setProfileID(profileID);
        device.setAppDeviceId(appDeviceId);
        device.setDeviceType(deviceType);
        device.setZoneId(zoneId);
        device.setRoomId(roomId);
        device.setIrDeviceId(irDeviceId);
        device.setExtAddr(extAddr);
        device.setDeviceName(deviceName);
        device.setCompany(company);
        device.setModel(model);
        device.setCommonFlag(commonFlag);
        device.setSaveReminderFalg(saveReminderFlag);
        return device;
    }

    /**
     * Merges a batch of devices into the table and returns the largest updateTime seen, or 0 for a
     * null or empty list; the raw List is cast to Device one element at a time. Each device is
     * matched on uid and deviceId whatever its stored updateTime. An existing row is removed when
     * delFlag is 1 and overwritten otherwise. A missing row is inserted unless delFlag is 1, in
     * which case nothing is written.
     */
    public long updateDevices(Context context, List devices) {
        long updateTime = 0;
        if (devices != null && !devices.isEmpty()) {
            String currentUserName = UserCache.getCurrentUserName(context);

            // String literals are interned, so this block and every other synchronized("lock") in
            // the class share one monitor, which makes the shared database handle usable by one of
            // these methods at a time.
            synchronized ("lock") {
                try {
                    // All inserts, updates and deletes for the batch run in one transaction.
                    // setTransactionSuccessful is reached only if the loop finishes, and an
                    // exception stops the loop at the device that raised it.
                    database.beginTransaction();
                    Device device;
                    int size = devices.size();
                    Cursor cursor;
                    for (int i = 0; i < size; i++) {
                        device = (Device) devices.get(i);
                        LogUtil.d(TAG, "updateDevices()-device:" + device);
                        // The maximum is taken before any database work and for every device,
                        // including deleted or skipped ones. Example: update times 100, 250 and
                        // 180 give 250, even when the 250 device is a deletion.
                        updateTime = Math.max(updateTime, device.getUpdateTime());

                        // A blank userName is filled in on the caller's own Device object, so the
                        // change is still visible after the method returns.
                        if (StringUtil.isEmpty(device.getUserName()) && !StringUtil.isEmpty(currentUserName)) {// 设备的用户名为空字符串时替换为当前用户，
                            device.setUserName(currentUserName);
                        }
                        String uid = device.getUid();
                        String deviceId = device.getDeviceId();
                        int delFlag = device.getDelFlag();
                        String deviceName = device.getDeviceName();
                        //数据库中是否有此项设备
                        cursor = database.rawQuery("SELECT * FROM device WHERE uid = ? AND " + idColumn + " = ? ",//不用updateTime判断
                                new String[]{uid, deviceId});
                        // Only whether a row exists matters here; its columns are not read.
                        if (cursor.moveToFirst()) {
                            //数据库中存在此项设备
                            String[] whereArgs = {uid, deviceId};
                            // A delete flag from the incoming device removes the row outright,
                            // unlike deleteDeviceById, which only sets delFlag.
                            if (delFlag == 1) {
                                //设备的删除标记为1
                                LogUtil.d(TAG, "updateDevices()-delete " + deviceName);
                                //将此项设备从数据库中删除
                                database.execSQL("DELETE from " + tableName + " WHERE uid = ? AND " + idColumn + " = ?", whereArgs);
                            } else {
                                LogUtil.d(TAG, "updateDevices()-update " + deviceName);
                                database.update(tableName, buildValues(null, device), "uid=? AND " + idColumn + "=?",
                                        whereArgs);
                            }
                        } else if (delFlag != 1) {//数据库中无此项设备，则插入数据库中
                            LogUtil.d(TAG, "updateDevices()-insert " + deviceName);
                            database.insert(tableName, null, buildValues(null, device));
                        }
                        // Closing the cursor on each pass keeps only one cursor open at a time
                        // across a large batch.
                        DBHelper.closeCursor(cursor);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.endTransaction(database);
                }
            }
        }
        return updateTime;
    }

    /**
     * 根据制定的exAddr地址取得相应的设备对象
     *
     * @param uid        用户id
     * @param extAddr    设备的地址
     * @param deviceType 设备的类型
     * @return 拿到设备对象
     */
    public Device getDeviceByExtAddrAndType(String uid, String extAddr, int deviceType) {
        // Returns the first non-deleted row matching uid, extAddr and deviceType, or null when
        // none matches or the query throws. With no ORDER BY, SQLite decides which of several
        // matches comes first.
        Device device = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from device where uid = ? and  extAddr = ? and deviceType = ? and delFlag = 0",
                        new String[]{uid, extAddr, deviceType + ""});
                if (cursor.moveToFirst()) {
                    device = readDevice(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return device;
    }

    /**
     * 大厅中没有房间的设备
     *
     * @param uid
     * @return
     */
    public List getDevicesWithoutRoom(String uid) {
        // Lists the uid's non-deleted devices whose roomId is the empty string, leaving out the
        // device types in the list DeviceUtil.getTypeSQL(6) builds and ordered by
        // DeviceUtil.getOrderBySQL(). Rows whose roomId is NULL do not satisfy roomId = '' in SQL,
        // so they are not returned. An empty uid gives an empty list without a query.
        List devices = new ArrayList();
        if (!StringUtil.isEmpty(uid)) {
            String deviceTypeSQL = DeviceUtil.getTypeSQL(6);
            String sequenceSQL = DeviceUtil.getOrderBySQL();
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select * from device where uid = ? "
                            + "  and delFlag = 0 and roomId = ? " + " and deviceType not in (" + deviceTypeSQL
                            + ") " + sequenceSQL, new String[]{uid, ""});
                    while (cursor.moveToNext()) {
                        Device device = readDevice(cursor);
                        devices.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return devices;
    }

    /**
     * 根据设备类型返回应对地设备集合
     *
     * @param uid        用户id
     * @param deviceType 设备的类型
     * @return
     */
    public List getDevicesByType(String uid, int deviceType) {
        // Returns the uid's non-deleted devices of one type, in the order
        // DeviceUtil.getOrderBySQL() appends. There is no empty-uid guard here, so an empty uid
        // only matches rows stored with an empty uid.
        List devices = new ArrayList();
        synchronized ("lock") {
            Cursor cursor = null;
            String sequenceSQL = DeviceUtil.getOrderBySQL();
            try {
                cursor = database.rawQuery("select * from device where uid = ? and deviceType = ? and delFlag=0" + sequenceSQL, new String[]{uid, deviceType + ""});
                while (cursor.moveToNext()) {
                    Device device = readDevice(cursor);
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return devices;
    }

    /**
     * 根据房间ID返回设备集合
     *
     * @param uid    用户id
     * @param roomId 房间ID
     * @return
     */
    public List getDevicesByRoomId(String uid, String roomId) {
        // Same type exclusion and ordering as getDevicesWithoutRoom, but for one room. A null or
        // empty roomId returns an empty list, so this method never hands back the devices that
        // have no room.
        List devices = new ArrayList();
        if (!StringUtil.isEmpty(uid) && roomId != null && !roomId.isEmpty()) {
            String deviceTypeSQL = DeviceUtil.getTypeSQL(6);
            String sequenceSQL = DeviceUtil.getOrderBySQL();
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("SELECT * FROM " + tableName + " WHERE uid = ? AND roomId = ? "
                                    + "AND delFlag = 0 AND deviceType not IN (" + deviceTypeSQL + ") " + sequenceSQL,
                            new String[]{uid, roomId + ""});
                    while (cursor.moveToNext()) {
                        Device device = readDevice(cursor);
                        LogUtil.d(TAG, "selDevicesByRoom()-" + device);
                        devices.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return devices;
    }

    /**
     * insert or update device
     *
     * @param device 所要操作的设备
     */
    public void saveDevice(Device device) {
        // Upserts one device keyed by uid and deviceId: a matching row is overwritten with every
        // column from buildValues, otherwise a new row is inserted. A null device is ignored, and
        // one with an empty deviceId is only logged.
        Cursor cursor = null;
        if (device!= null) {
            if(TextUtils.isEmpty(device.getDeviceId())){
                LogUtil.e(TAG, "insDevice()-device:" + device);
            }else{
                synchronized ("lock") {
                    try {
                        cursor = database.rawQuery("select * from device where uid = ? and " + idColumn + " = ?",
                                new String[]{device.getUid(), device.getDeviceId() + ""});
                        // The lookup has no delFlag filter, so saving a device that was
                        // soft-deleted updates that row instead of inserting a second one.
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = {device.getUid(), device.getDeviceId() + ""};
                            database.update("device", buildValues(null, device), "uid=? and " + idColumn + "=?",
                                    whereArgs);
                        } else {
                            MyLogger.jLog().d("device add=" + device.getDeviceName());
                            database.insert("device", null, buildValues(null, device));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DBHelper.closeCursor(cursor);
                    }
                }
            }
        }
    }

    /**
     * 统计同一个网关下相同设备类型的设备的个数
     *
     * @param uid        用户id
     * @param extAddr    设备的地址
     * @param deviceType 设备的类型
     * @return
     */
    public int countDevices(String uid, String extAddr, int deviceType) {
        // Counts the non-deleted rows with this uid, extAddr and deviceType. Three such rows give
        // 3, and 0 is returned when nothing matches or the query fails.
        int count = 0;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select count(*) from device where uid = ? and  extAddr = ?" + " and " +
                        " deviceType = ? and delFlag = 0", new String[]{uid, extAddr, deviceType + ""});
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return count;
    }


    /**
     * 查询相关的开关和插座类。主要用于多路开关或多路插座。
     * 先是普通的开关和插座类，然后是deviceType为58的设备，最后是deviceType为33的设备。
     *
     * @param device 所要操作的设备
     * @return 相关的设备组
     */
    public List getRelatedDevices(Device device) {
        // Collects devices that share appDeviceId and model with the given one under the same uid,
        // skipping type 30 and deleted rows. The given device itself is included when it matches.
        // The query sorts by deviceType descending, then updateTime ascending. The rows are then
        // regrouped: other types first, then type 58, then type 33, each group keeping the query
        // order.
        synchronized ("lock") {
            List filterList = new ArrayList();
            List swireSoketListWithOn = new ArrayList();
            List scenceSwitchList = new ArrayList();
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from device where appDeviceId = ? and  model = ? and deviceType " +
                                "<> ? and uid=? and delFlag = 0 order by deviceType desc,updateTime asc",
                        new String[]{device.getAppDeviceId() + "", device.getModel(),
                                "30", device.getUid()});
                while (cursor.moveToNext()) {
                    Device relatedDevice = readDevice(cursor);
                    int deviceType = relatedDevice.getDeviceType();
                    if (deviceType == 58) {
                        scenceSwitchList.add(relatedDevice);
                    } else if (deviceType == 33) {
                        swireSoketListWithOn.add(relatedDevice);
                    } else {
                        filterList.add(readDevice(cursor));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            // Example: a query order of types 58, 33, 2, 2 leaves as 2, 2, 58, 33, because the two
            // grouped lists are appended after the rest.
            filterList.addAll(scenceSwitchList);
            filterList.addAll(swireSoketListWithOn);
            return filterList;
        }
    }

    /**
     * 获取指定用户ID的的所有无线设备，将无线设备所对应的网关的所有设备放入集合中并返回
     *
     * @param userId 用户的Id
     * @return
     */
    public List getWifiDevicesByUserId(String userId) {
        // Finds the gateway uids linked to the userId through gatewayServer, drops the uid cached
        // as the current main one, and returns the non-deleted devices of the remaining uids. An
        // empty userId is logged and gives an empty list.
        List devices = new ArrayList();
        if (StringUtil.isEmpty(userId)) {
            LogUtil.e(TAG, "selWifiDevicesByUserId()-userId is empty.");
        } else {
            // Holds the deviceIds already returned. A device stored under more than one uid
            // appears once, as first found in the uid order of the gateway query.
            Set uniqDevices = new HashSet();//防重

            String currentMain = UserCache.getCurrentMainUid(ViHomeApplication.getAppContext());
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Both query phases run inside one transaction on the shared handle, and it is
                    // marked successful only if neither phase throws.
                    database.beginTransaction();
                    List<String> wifiDevices = new ArrayList<String>();
                    cursor = database.rawQuery("select gateway.uid, gateway.model from gateway, gatewayServer " +
                                    "where gatewayServer.userId = ? " + " and gateway.uid = gatewayServer.uid",
                            new String[]{userId});
                    while (cursor.moveToNext()) {
                        String uid = cursor.getString(cursor.getColumnIndex("uid"));
                        //跳过当前主机
                        if (StringUtil.isEmpty(currentMain) || !uid.equals(currentMain)) {
                            // A uid that the join lists twice is logged and kept once, so its
                            // devices are not read twice.
                            if (wifiDevices.contains(uid)) {
                                LogUtil.e(TAG, "selWifiDevicesByUserId()-There are multi wifi device which uid is " + uid);
                            } else {
                                wifiDevices.add(uid);
                            }
                        }
                    }
                    DBHelper.closeCursor(cursor);
                    LogUtil.d(TAG, "selWifiDevicesByUserId()-wifiDevices:" + wifiDevices);
                    // The second phase runs one query per collected uid and closes each cursor
                    // before opening the next.
                    if (!wifiDevices.isEmpty()) {
                        for (String uid : wifiDevices) {
                            cursor = database.rawQuery("select * from " + tableName + " where uid = ? and delFlag = 0",
                                    new String[]{uid});
                            while (cursor.moveToNext()) {
                                Device device = readDevice(cursor);
                                String deviceId = device.getDeviceId();
                                // Rows with a null deviceId are dropped, and a later row whose id
                                // was already seen is ignored, so the first copy wins.
                                if (deviceId != null && !uniqDevices.contains(deviceId)) {
                                    //设备根据deviceId判断去重
                                    uniqDevices.add(deviceId);
                                    devices.add(device);
                                    LogUtil.d(TAG, "selWifiDevicesByUserId()-" + device);
                                }
                            }
                            DBHelper.closeCursor(cursor);
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.endTransaction(database);
                }
            }
        }
        return devices;
    }

    /**
     * 根据房间的ID找到谋个房间下对应的所有设备
     *
     * @param uid    用户id
     * @param roomId 房间的ID
     * @return
     */
    public List getRoomDevices(String uid, String roomId) {
        // Returns every non-deleted device in the room for the uid, without the type exclusion or
        // ordering that getDevicesByRoomId applies. An empty uid or a null or empty roomId gives
        // an empty list.
        List devices = new ArrayList();
        if (!StringUtil.isEmpty(uid) && roomId != null && !roomId.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("SELECT * FROM " + tableName + " WHERE uid = ? AND roomId = ? AND " +
                                    "delFlag = 0",
                            new String[]{uid, roomId + ""});
                    while (cursor.moveToNext()) {
                        Device device = readDevice(cursor);
                        LogUtil.d(TAG, "selDevicesByRoom()-" + device);
                        devices.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return devices;
    }

    /**
     * 设备集合中是否包含指定类型的设备
     *
     * @param uid        用户id
     * @param deviceType 要查询的设备类型
     * @return
     */
    public boolean hasDeviceOfType(String uid, int deviceType) {
        // True when at least one non-deleted row of the uid has this type, and false for an empty
        // uid, no match or a failed query. moveToFirst alone decides the result, so no column is
        // read.
        boolean result = false;
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select * from device where uid = ? and deviceType = ? and " +
                                    "delFlag = 0",
                            new String[]{uid, deviceType + ""});
                    result = cursor.moveToFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * 通过设备Id获得所对应的设备
     *
     * @param uid      用户id
     * @param deviceId 设备的Id
     * @return
     */
    public Device getDeviceById(String uid, String deviceId) {
        // Looks up a non-deleted device by uid and deviceId, or returns null. When deviceId is
        // empty or the string "0", the id filter is dropped and the uid's first non-deleted device
        // is returned instead. A caller passing "0" therefore gets some device back whenever the
        // uid has any.
        Device device = null;
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    if (StringUtil.isEmpty(deviceId) || deviceId.equals("0")) {
                        cursor = database.rawQuery("select * from " + tableName + " where uid = ? and delFlag = 0",
                                new String[]{uid});
                    } else {
                        cursor = database.rawQuery("select * from " + tableName + " where uid = ? and " + idColumn +
                                        " = ? " + "and delFlag = 0",
                                new String[]{uid, deviceId + ""});
                    }
                    // For the query without an id filter, this takes whichever row SQLite returns
                    // first.
                    if (cursor.moveToFirst()) {
                        device = readDevice(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return device;
    }

    /**
     * 指定用户id返回所有未被标记为已删除的设备
     *
     * @param uid 用户id
     * @return
     */
    public List getAllDevices(String uid) {
        // Returns all non-deleted devices of the uid in SQLite's default row order. An empty uid
        // is logged and gives an empty list.
        List devices = new ArrayList();
        if (StringUtil.isEmpty(uid)) {
            LogUtil.e(TAG, "selAllDevices()-uid is empty.");
        } else {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select * from device where uid = ? and delFlag=0",
                            new String[]{uid});
                    while (cursor.moveToNext()) {
                        Device device = readDevice(cursor);
                        LogUtil.d(TAG, "selAllDevices()-device:" + device);
                        devices.add(device);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return devices;
    }

    /**
     * 更新设备的属性
     *
     * @param device 所要更新的设备
     */
    /**
     * 更新设备的房间、名称和类型
     */
    public void save(String roomId, String uid, String name, int type, long updateTime) {
        // Writes roomId, deviceName, deviceType and updateTime to every row whose uid matches,
        // deleted or not, because the where clause has no deviceId. If several devices share the
        // uid, they all receive the same values. Errors are printed and swallowed.
        synchronized ("lock") {
            ContentValues values = new ContentValues();
            values.put("roomId", roomId);
            values.put("deviceName", name);
            values.put("deviceType", type);
            values.put("updateTime", updateTime);
            try {
                database.update(tableName, values, "uid=?", new String[]{uid});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the row with the device's uid and deviceId with every column from buildValues.
     * When no row matches, nothing is written and no insert follows, unlike saveDevice. The
     * getters run before the try, so a null device throws instead of being caught.
     */
    public void updateDevice(Device device) {
        synchronized ("lock") {
            String[] whereArgs = {device.getUid(), device.getDeviceId() + ""};
            try {
                database.update("device", buildValues(null, device), "uid=? and " + idColumn + "=?",
                        whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据指定的uid找到所对应的第一个设备
     *
     * @param uid 用户id
     * @return 返回获取到的设备对象
     */
    public Device getFirstDeviceByUid(String uid) {
        // Returns the uid's first non-deleted device in the order SQLite gives without ORDER BY,
        // or null for an empty uid or when there are no rows.
        Device device = null;
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select * from " + tableName + " where uid = ? and delFlag=0",
                            new String[]{uid});
                    if (cursor.moveToFirst()) {
                        device = readDevice(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return device;
    }

    /**
     * 是否已绑定网关
     *
     * @param uid      用户id
     * @param deviceId 设备的Id
     * @return
     */
    public boolean hasBoundGateway(String uid, String deviceId) {
        // The subquery finds the extAddr of this uid's device with the given id, skipping its type
        // 11 row; when several rows qualify, SQLite uses the first. The outer query, which has no
        // uid filter, is true when any non-deleted row on that extAddr has appDeviceId 10. If the
        // subquery finds nothing it yields NULL, extAddr = NULL never holds, and the result is
        // false.
        boolean result = false;
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("SELECT * FROM device WHERE appDeviceId = 10 AND extAddr = "
                                    + "(SELECT extAddr FROM device WHERE uid = ? AND " + idColumn + " = ?"
                                    + " AND deviceType != 11 ) AND delFlag = 0",
                            new String[]{uid, deviceId + ""});
                    result = cursor.moveToFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return result;
    }

    /**
     * 根据设备的地址找到所对应的第一个设备
     *
     * @param uid      用户id
     * @param extAddr 设备的地址
     * @return
     */
    public Device getDeviceByExtAddr(String uid, String extAddr) {
        // Returns the uid's first non-deleted device on this extAddr, whatever its type, or null.
        Device gatewayDevice = null;
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from device where uid = ? and  extAddr = ? and delFlag = 0",
                        new String[]{uid, extAddr});
                if (cursor.moveToFirst()) {
                    gatewayDevice = readDevice(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return gatewayDevice;
    }

    /**
     * 获取Zigbee灯泡没有设置自动提醒的设备
     *
     * @param uid
     * @return
     */
    public List getZigbeeLampsWithoutReminder(String uid) {
        // Returns the uid's non-deleted devices whose type is in the list
        // DeviceUtil.getZigbeeLampsSQL() builds and whose saveReminderFlag is 0.
        List devices = new ArrayList();
        String zigbeeLampsTypeSQL = DeviceUtil.getZigbeeLampsSQL();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from " + tableName + " where uid = ? and delFlag=0 and " +
                                "deviceType in (" + zigbeeLampsTypeSQL + ")  and saveReminderFlag=0",
                        new String[]{uid});
                while (cursor.moveToNext()) {
                    Device device = readDevice(cursor);
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return devices;
    }

    /**
     * 根据设备的extAddr找到所对应的所有设备
     *
     * @param uid     用户id
     * @param extAddr 设备地址
     * @return
     */
    public List getDevicesByExtAddr(String uid, String extAddr) {
        // Returns every non-deleted device of the uid on this extAddr, all types included. The
        // list is empty when nothing matches or the query fails.
        List devices = new ArrayList();
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from device where uid = ? and  extAddr = ? and delFlag = 0",
                        new String[]{uid, extAddr});
                while (cursor.moveToNext()) {
                    Device device = readDevice(cursor);
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return devices;
    }

    /**
     * 获取extAddr相同且deviceType不为11的设备
     *
     * @param uid     用户id
     * @param extAddr 设备的地址
     * @return
     */
    public List getOtherDevicesByExtAddr(String uid, String extAddr) {
        // Same as getDevicesByExtAddr except that rows of deviceType 11 are left out, with the
        // type bound as the string "11".
        synchronized ("lock") {
            List devices = new ArrayList();
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from device where uid = ? and  extAddr = ? and deviceType <> ? and " +
                                "delFlag = 0",
                        new String[]{uid, extAddr, "11"});
                while (cursor.moveToNext()) {
                    Device device = readDevice(cursor);
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return devices;
        }
    }

    /**
     * 通过设备的deviceId来获取所对应的设备对象
     *
     * @param deviceId 所要查找设备的Id
     * @return
     */
    public Device getDeviceByDeviceId(String deviceId) {
        // Looks up a device by deviceId alone, across every uid. It returns the first non-deleted
        // match, or null for an empty id or no match.
        Device device = null;
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select * from " + tableName + " where " + idColumn + " = ?" + " and " +
                                    "delFlag = 0",
                            new String[]{deviceId});
                    if (cursor.moveToFirst()) {
                        device = readDevice(cursor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return device;
    }

    /**
     * 根据指定的deviceID，找到extAddr相同的所有设备，并存入集合中返回
     *
     * @param uid      用户id
     * @param deviceId 设备的Id
     * @return
     */
    public List getDevicesSharingExtAddr(String uid, String deviceId) {
        // The subquery takes the extAddr of the row with this deviceId whose type is 11, with no
        // uid or delFlag filter. The outer query returns the uid's non-deleted devices on that
        // address other than type 11. If the given id has no type 11 row, the subquery yields NULL
        // and the list is empty.
        synchronized ("lock") {
            List devices = new ArrayList();
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from " + tableName + " where uid = ? and  extAddr = " +
                                "(select extAddr from " + tableName + " where deviceId = ? and deviceType = ?) " +
                                "and deviceType != ?" +
                                " and " + "delFlag = 0",
                        new String[]{uid, deviceId, "11", "11"});
                while (cursor.moveToNext()) {
                    Device device = readDevice(cursor);
                    devices.add(device);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return devices;
        }
    }

    /**
     * 通过设备的Id获取对应的设备的类型
     *
     * @param deviceId 所要查找的设备的Id
     * @return 返回该设备的类型
     */
    public int getDeviceType(String deviceId) {
        // Returns the deviceType of the first non-deleted row with this deviceId in any uid. It
        // returns -1 when the id is empty, nothing matches or the query fails, since -1 is the
        // only value not read from a row.
        int deviceType = -1;
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    cursor = database.rawQuery("select deviceType from " + tableName + " where " + idColumn + " = ?" +
                                    " and delFlag = 0",
                            new String[]{deviceId});
                    if (cursor.moveToFirst()) {
                        deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return deviceType;
    }

    /**
     * 通过设备的Id在指定的用户中找到该设备对应的extAddr
     *
     * @param uid      用户id
     * @param deviceId 设备的Id
     * @return 返回找到对应的extAddr
     */
    public String getExtAddr(String uid, String deviceId) {
        // Returns the extAddr of the uid's non-deleted device with this id, or null when there is
        // none or the query fails.
        synchronized ("lock") {
            String extAddr = null;
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select * from device where uid = ? and deviceId = ? and delFlag = 0",
                        new String[]{uid, deviceId + ""});
                if (cursor.moveToFirst()) {
                    extAddr = cursor.getString(cursor.getColumnIndex("extAddr"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return extAddr;
        }
    }

    /**
     * 删除某个uid下对应的所有设备
     *
     * @param uid 用户id
     */
    public void deleteDevicesByUid(String uid) {
        // Removes every row of the uid outright, including rows already flagged by delFlag, and
        // leaves the dependent tables that deleteDevice flags untouched. An empty uid does
        // nothing.
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    database.execSQL("delete from " + tableName +
                                    " where uid=? ",
                            new String[]{uid});
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.endTransaction(database);
                }
            }
        }
    }

    /**
     * 根据设备的Id找到所查询的设备之后，删除该设备
     *
     * @param uid      用户id
     * @param deviceId 所要删除的设备的Id
     */
    public void deleteDeviceById(String uid, String deviceId) {
        // Soft-deletes one device. Its type, address, appDeviceId and model are read first because
        // deleteDevice needs them to choose between flagging by deviceId or by extAddr and to pick
        // the remoteBind column. The lookup has no delFlag filter, so an already flagged device is
        // processed again, and a missing one changes nothing.
        LogUtil.w(TAG, "delDeviceById()-uid:" + uid + ",deviceId:" + deviceId);
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Opens the transaction that deleteDevice's updates run in. Only SQLException
                    // is caught, so any other runtime exception propagates once the finally block
                    // has run.
                    database.beginTransaction();
                    cursor = database.rawQuery("select deviceType,extAddr,appDeviceId,model from device where uid = ? " +
                                    "and  " + idColumn + " = ? ",
                            new String[]{uid, deviceId + ""});
                    if (cursor.moveToFirst()) {
                        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
                        int appDeviceId = cursor.getInt(cursor.getColumnIndex("appDeviceId"));
                        String extAddr = cursor.getString(cursor.getColumnIndex("extAddr"));
                        String model = cursor.getString(cursor.getColumnIndex("model"));
                        //删除deviceId这个设备
                        deleteDevice(uid, extAddr, deviceId, appDeviceId, deviceType, model);
                    }
                    database.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.endTransaction(database);
                    DBHelper.closeCursor(cursor);
                }
            }
        }
    }

    /**
     * 返回指定uid下第一个未删除设备的deviceId
     *
     * @param uid
     * @return
     */
    public String getFirstDeviceId(String uid) {
        // Returns the deviceId of the uid's first non-deleted row. When there is none or the query
        // fails, it returns an empty string rather than null.
        String deviceId = "";
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                cursor = database.rawQuery("select deviceId from device where uid = ? and delFlag = 0",
                        new String[]{uid});
                if (cursor.moveToFirst()) {
                    deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceId;
    }

}
