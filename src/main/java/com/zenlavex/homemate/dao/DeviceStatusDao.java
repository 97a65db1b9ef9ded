/*
 * Reads and writes the deviceStatus table, which holds each device's four state values, an online
 * flag and an alarm type, keyed by uid plus deviceId or statusId. Every database access
 * synchronizes on the same interned "lock" string literal and uses the database handle inherited
 * from BaseDao. Multi-row writes run in one transaction, so an exception partway through rolls
 * back the whole list. Lookups build DeviceStatus objects through readStatus, and several of them
 * force the online flag to 1 in the returned object only, never in the table. Exceptions are
 * printed and swallowed, so callers get null, false, 0 or an empty list instead.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @see BaseDao
 */
public class DeviceStatusDao extends BaseDao {

    /**
     * Used only by the warning logged in saveStatuses when an update is skipped.
     */
    private static final String TAG = DeviceStatusDao.class.getSimpleName();

    /**
     * idColumn and tableName are the BaseDao fields that saveStatuses and updateStatus put into
     * their SQL, so they must match the real table and key column.
     */
    public DeviceStatusDao() {
        this.idColumn = "statusId";
        this.tableName = "deviceStatus";
    }

    /**
     * Reuses the caller's ContentValues after clearing it, or creates one when given null, so no
     * column from an earlier status leaks into this one.
     */
    private ContentValues toContentValues(ContentValues values,
                                          DeviceStatus deviceStatus) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // putBaseValues runs first and its return value replaces values, so the status columns are
        // added to whatever object it hands back.
        values = putBaseValues(values, deviceStatus);
        values.put("statusId", deviceStatus.getStatusId());
        values.put("deviceId", deviceStatus.getDeviceId());
        values.put("value1", deviceStatus.getValue1());
        values.put("value2", deviceStatus.getValue2());
        values.put("value3", deviceStatus.getValue3());
        values.put("value4", deviceStatus.getValue4());
        values.put("online", deviceStatus.getOnline());
        values.put("alarmType", deviceStatus.getAlarmType());
        return values;
    }

    /**
     * Expects a cursor positioned on a row that has every listed column; uid is read here
     * explicitly, and fillBaseBo then fills the remaining shared fields.
     */
    private DeviceStatus readStatus(Cursor cursor) {
        DeviceStatus deviceStatus = new DeviceStatus();
        String statusId = cursor.getString(cursor.getColumnIndex("statusId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int online = cursor.getInt(cursor.getColumnIndex("online"));
        int alarmType = cursor.getInt(cursor.getColumnIndex("alarmType"));
        String uid = cursor.getString(cursor.getColumnIndex("uid"));

        deviceStatus.setUid(uid);
        deviceStatus.setDeviceId(deviceId);
        deviceStatus.setStatusId(statusId);
        deviceStatus.setValue1(value1);
        deviceStatus.setValue2(value2);
        deviceStatus.setValue3(value3);
        deviceStatus.setValue4(value4);
        deviceStatus.setOnline(online);
        deviceStatus.setAlarmType(alarmType);
        fillBaseBo(deviceStatus, cursor);
        return deviceStatus;
    }

    /**
     * A null device skips the query and returns null. The online flag is changed only in the
     * returned object, so the table keeps whatever it stored.
     */
    public DeviceStatus findByUidAndDevice(String uid, Device device) {
        Cursor cursor = null;
        DeviceStatus deviceStatus = null;
        if (device != null) {
            String deviceId = device.getDeviceId();
            synchronized ("lock") {
                try {
                    // Concatenating deviceId with "" turns a null id into the text "null", so the
                    // query then matches only a row stored under that text.
                    cursor = database.rawQuery("select * from deviceStatus where uid = ? and deviceId = ? and deviceStatus.delFlag = 0",
                            new String[]{uid, deviceId + ""});
                    if (cursor.moveToFirst()) {
                        deviceStatus = readStatus(cursor);
                    }
                    //当前主机下的设备（设备类型16除外）状态设为在线
                    String lastMainUid = UserCache.getCurrentMainUid(ViHomeApplication.getAppContext());
                    // Example: the current main uid is "A", the call passes uid "A" and the device
                    // type is 5, so online becomes 1. With device type 16, or uid "B", the stored
                    // value is kept.
                    if (!TextUtils.isEmpty(lastMainUid) && lastMainUid.equals(uid)) {
                        if (deviceStatus != null && device != null && device.getDeviceType() != 16) {
                            deviceStatus.setOnline(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return deviceStatus;
    }

    //按更新时间倒序取最新的一条设备状态
    public DeviceStatus findLatestByDeviceId(String uid,String deviceId) {
        Cursor cursor = null;
        Cursor deviceCursor = null;
        DeviceStatus deviceStatus = null;
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                try {
                    cursor = database.rawQuery("select * from deviceStatus where uid = ? and deviceId = ? and delFlag = 0 order by updateTime desc",
                            new String[]{uid + "", deviceId + ""});
                    if (cursor.moveToFirst()) {
                        deviceStatus = readStatus(cursor);
                    }
                    //当前主机下的设备（设备类型16除外）状态设为在线
                    String lastMainUid = UserCache.getCurrentMainUid(ViHomeApplication.getAppContext());
                    // The device lookup runs only when a status was found and the uid is the
                    // current main uid, which saves a query in every other case.
                    if (deviceStatus != null && !TextUtils.isEmpty(lastMainUid) && lastMainUid.equals(uid)) {
                        deviceCursor = database.rawQuery("select deviceType from device where uid = ? and deviceId = ? and delFlag = 0",
                                new String[]{uid + "", deviceId + ""});
                        if (deviceCursor.moveToFirst()) {
                            int deviceType =deviceCursor.getInt(deviceCursor.getColumnIndex("deviceType"));
                            if (deviceType != 16) {
                                deviceStatus.setOnline(1);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both cursors are closed here, and closeCursor is given deviceCursor even
                    // when it is still null because the second query never ran.
                    DBHelper.closeCursor(deviceCursor);
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return deviceStatus;
    }

    /**
     * 更新当前设备的状态
     *
     * @param uid
     * @param deviceId
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @param online
     * @param alarmType
     * @param updateTime
     * @return DeviceStatus
     */
    public DeviceStatus updateStatus(String uid, String deviceId, int value1,
                                     int value2, int value3, int value4, int online, int alarmType,
                                     long updateTime) {
        // Returns the row as read back after the update, or null when no undeleted row matches.
        // The update itself ignores delFlag, so a deleted row is still changed but is not
        // returned.
        Cursor cursor = null;
        ContentValues values = new ContentValues();
        // The caller (PayloadProcessor) passes statusType first, so each parameter holds the next
        // column's value: value2 is the value1 column, and so on, and online is the value4 column.
        values.put("value1", value2);
        values.put("value2", value3);
        values.put("value3", value4);
        values.put("value4", online);
        // The stored online flag is always 1 here.
        values.put("online", 1);
        // alarmType and updateTime, unlike the value parameters, go to the columns of the same
        // name.
        values.put("alarmType", alarmType);
        values.put("updateTime", updateTime);

        DeviceStatus deviceStatus = null;
        synchronized ("lock") {
            try {
                database.beginTransaction();
                // The same two arguments serve both the update and the read-back query, whose
                // placeholders are in the same order.
                String[] whereArgs = new String[]{uid, deviceId + ""};
                database.update(tableName, values,
                        "uid=? and deviceId=?", whereArgs);
                StringBuilder sb = new StringBuilder();
                sb.append("select * from ");
                sb.append(tableName);
                sb.append(" where ");
                sb.append("uid");
                sb.append(" = ? and ");
                sb.append("deviceId");
                sb.append(" = ? and ");
                sb.append("delFlag = 0");

                // Reading back inside the same transaction returns the values just written, before
                // any other locked call can change them.
                cursor = database.rawQuery(sb.toString(), whereArgs);
                if (cursor.moveToFirst()) {
                    deviceStatus = readStatus(cursor);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceStatus;
    }

    /**
     * Returns a raw List of DeviceStatus. It is empty, not null, when nothing matches or the query
     * fails.
     */
    public List findAllByUid(String uid) {
        Cursor cursor = null;
        List deviceStatuses = new ArrayList();
        synchronized ("lock") {
            try {
                cursor = database.rawQuery("select * from deviceStatus where uid = ? and deviceStatus.delFlag = 0",
                        new String[]{uid + ""});
                // moveToNext on a fresh cursor moves to the first row, so every undeleted row is
                // read.
                while (cursor.moveToNext()) {
                    deviceStatuses.add(readStatus(cursor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceStatuses;
    }

    /**
     * 更新uid下面的所有设备的在线状态
     *
     * @param uid
     * @param online
     */
    public void updateOnlineByUid(String uid, int online) {
        // Updates every row under the uid, including rows whose delFlag is set.
        synchronized ("lock") {
            try {
                StringBuilder update = new StringBuilder();
                update.append("update ");
                update.append("deviceStatus");
                update.append(" set ");
                update.append("online").append(" = ");//更新uid下面的所有设备的在线状态
                // online is an int, so it goes into the SQL text as digits, while uid is passed as
                // a bound argument.
                update.append(online);
                update.append(" where ");
                update.append("uid");
                update.append("=");
                update.append("?");
                String sql = update.toString();
                database.execSQL(sql, new Object[]{uid + ""});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新该设备的在线状态
     *
     * @param uid
     * @param deviceId
     * @param online
     */
    public void updateOnlineByDeviceId(String uid, String deviceId, int online) {
        // An empty uid or deviceId returns before taking the lock or touching the table.
        if (StringUtil.isEmpty(uid) || StringUtil.isEmpty(deviceId)) return;
        synchronized ("lock") {
            try {
                StringBuilder update = new StringBuilder();
                update.append("update ");
                update.append("deviceStatus");
                update.append(" set ");
                update.append("online").append(" = ");
                update.append(online);
                update.append(" where ");
                update.append("uid");
                update.append("=");
                update.append("?");
                update.append(" and ");
                update.append("deviceStatus.deviceId");
                update.append("=");
                update.append("?");
                String sql = update.toString();
                database.execSQL(sql, new Object[]{uid, deviceId});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 插入状态
     *
     * @param deviceStatuses DeviceStatus的集合
     */
    public void insertStatuses(List deviceStatuses) {
        // Inserts without checking for existing rows; use saveStatuses when a row may already
        // exist.
        if (deviceStatuses == null || deviceStatuses.isEmpty()) {
            return;
        }
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = deviceStatuses.size();
                for (int i = 0; i < size; ++i) {
                    DeviceStatus deviceStatus = (DeviceStatus) deviceStatuses.get(i);
                    ContentValues values = toContentValues(null, deviceStatus);
                    database.insert("deviceStatus", null, values);
                }
                // Reached only when every insert call returned without throwing; otherwise
                // endTransaction rolls back the whole batch.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * 已存在的状态则更新，不存在则插入
     *
     * @param deviceStatuses DeviceStatus的集合
     * @return 最大的updateTime
     */
    public long saveStatuses(List deviceStatuses) {
        // Stays 0 for a null or empty list, and otherwise becomes the largest updateTime in the
        // list even if some rows are skipped or the transaction rolls back.
        long latestUpdateTime = 0;
        if (deviceStatuses == null || deviceStatuses.isEmpty()) {
            return latestUpdateTime;
        }
        synchronized ("lock") {
            try {
                database.beginTransaction();
                int size = deviceStatuses.size();
                for (int i = 0; i < size; ++i) {
                    DeviceStatus status = (DeviceStatus) deviceStatuses.get(i);
                    latestUpdateTime = Math.max(latestUpdateTime, status.getUpdateTime());

                    String statusId = status.getStatusId();
                    // The match is on uid plus statusId, not deviceId, so a new statusId for the
                    // same device is inserted as a new row.
                    String sql = "SELECT * FROM " + tableName + " WHERE uid = ? AND " + idColumn + " = ? ";
                    Cursor cursor = database.rawQuery(sql, new String[]{status.getUid(), statusId});
                    if (cursor.moveToFirst()) {
                        // A live status (delFlag 0) is written only when the cached report time
                        // for that device is not later than the cached gateway time for the uid.
                        // Example: gatewayTime 1000 and reportTime 1200 skip the update, while
                        // reportTime 900 writes it.
                        if (status.getDelFlag() == 0) {
                            long cacheUpdateTime = DeviceStatusCache.getGatewayTime(status.getUid());
                            long statusUpdateTime = DeviceStatusCache.getReportTime(status.getUid(), status.getDeviceId());
                            if(statusUpdateTime <= cacheUpdateTime) {
                                ContentValues values = toContentValues(null, status);
                                database.update(tableName, values, "uid=? AND " + idColumn + "=?", new String[]{status.getUid(), statusId});
                            }else {
                                LogUtil.w(TAG, "updateDeviceStatuses()-gatewayTime:" + cacheUpdateTime + ",reportTime:" + statusUpdateTime + " don't update deviceStatus to db.");
                            }
                        }else {
                            ContentValues values = toContentValues(null, status);
                            database.update(tableName, values, "uid=? AND " + idColumn + "=?", new String[]{status.getUid(), statusId});
                        }
                    } else {
                        ContentValues values = toContentValues(null, status);
                        database.insert(tableName, null, values);
                    }
                    // Each loop pass opens its own cursor, so it is closed before the next status
                    // is read.
                    DBHelper.closeCursor(cursor);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
        return latestUpdateTime;
    }

    /**
     * 根据deviceId获取deviceStatus
     *
     * @param deviceId
     * @return DeviceStatus
     */
    public DeviceStatus findByDeviceId(String deviceId) {
        Cursor cursor = null;
        Cursor deviceCursor = null;
        DeviceStatus deviceStatus = null;
        if (!StringUtil.isEmpty(deviceId)) {
            synchronized ("lock") {
                try {
                    cursor = database.rawQuery("select * from deviceStatus where deviceId = ? and delFlag = 0",
                            new String[]{deviceId + ""});
                    if (cursor.moveToFirst()) {
                        deviceStatus = readStatus(cursor);
                    }
                    //当前主机下的设备（设备类型16除外）状态设为在线
                    String lastMainUid = UserCache.getCurrentMainUid(ViHomeApplication.getAppContext());
                    // Compares the current main uid with the uid stored in the found status, since
                    // no uid is passed in.
                    if (deviceStatus != null && !TextUtils.isEmpty(lastMainUid) && lastMainUid.equals(deviceStatus.getUid())) {
                        deviceCursor = database.rawQuery("select deviceType from device where deviceId = ? and delFlag = 0",
                                new String[]{deviceId + ""});
                        if (deviceCursor.moveToFirst()) {
                            int deviceType =deviceCursor.getInt(deviceCursor.getColumnIndex("deviceType"));
                            if (deviceType != 16) {
                                deviceStatus.setOnline(1);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(deviceCursor);
                    DBHelper.closeCursor(cursor);
                }
            }
        }
        return deviceStatus;
    }

    /**
     * 更新该设备(不区分uid)的在线状态
     *
     * @param deviceId
     * @param online
     */
    public void updateOnlineByDevice(String deviceId, int online) {
        synchronized ("lock") {
            String[] whereArgs = new String[]{deviceId + ""};
            ContentValues values = new ContentValues();
            values.put("online", online);
            try {
                database.update("deviceStatus", values,
                        "deviceId = ? ", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断当前设备是否在线
     *
     * @param uid
     * @param deviceId
     * @return boolean
     */
    public boolean isOnline(String uid, String deviceId) {
        Cursor cursor = null;
        Cursor deviceCursor = null;
        Cursor sameCursor = null;
        boolean isOnline = false;
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(deviceId)) {
            synchronized ("lock") {
                // Starts as true, so only a row whose online value is other than 1 can turn the
                // result false.
                isOnline = true;
                try {
                    // The transaction wraps reads only; it keeps the device and status lookups
                    // together as one step.
                    database.beginTransaction();
                    deviceCursor = database.rawQuery("select deviceType,appDeviceId,extAddr from device where uid = ? and deviceId = ? and delFlag = 0",
                            new String[]{uid + "", deviceId + ""});
                    //红外设备取同一extAddr下appDeviceId为10的设备的在线状态
                    if (deviceCursor != null && deviceCursor.moveToFirst() && DeviceUtil.isIrDeviceByDeviceType(deviceCursor.getInt(deviceCursor.getColumnIndex("deviceType")))) {
                        String extAddr = deviceCursor.getString(deviceCursor.getColumnIndex("extAddr"));
                        if (!TextUtils.isEmpty(extAddr)) {
                            sameCursor = database.rawQuery("select deviceId from device where uid = ? and extAddr = ? and appDeviceId = 10 and delFlag = 0",
                                    new String[]{uid + "", extAddr});
                            if (sameCursor != null && sameCursor.moveToFirst()) {
                                // Overwrites the parameter, so the status query below uses the
                                // substitute deviceId. If no such device exists, the original id
                                // is kept.
                                deviceId = sameCursor.getString(sameCursor.getColumnIndex("deviceId"));
                            }
                        }
                    }
                    cursor = database.rawQuery("select online from "
                                    + tableName
                                    + " where uid = ? and deviceId = ? and delFlag = 0",
                            new String[]{uid + "", deviceId + ""});
                    if (cursor.moveToFirst()) {
                        int online = cursor.getInt(cursor.getColumnIndex("online"));
                        if (online != 1) {
                            isOnline = false;
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                    DBHelper.closeCursor(cursor);
                    DBHelper.closeCursor(deviceCursor);
                    DBHelper.closeCursor(sameCursor);
                }
            }
        }
        return isOnline;
    }

    /**
     * 获取网关的状态，包括状态值和是否在线
     *
     * @param uid
     * @return DeviceStatus
     */
    public DeviceStatus findGatewayStatus(String uid) {
        Cursor cursor = null;
        DeviceStatus deviceStatus = null;
        synchronized ("lock") {
            try {
                cursor = database.rawQuery("select * from " + tableName + " where uid = ? and delFlag = 0 and deviceId = (select deviceId from device where deviceType = ? and uid=? and appDeviceId = 65533)",
                        new String[]{uid, "30", uid});
                if (cursor.moveToFirst()) {
                    deviceStatus = readStatus(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceStatus;
    }

    /**
     * 根据extAddr查询DeviceStatus
     *
     * @param uid
     * @param extAddr
     * @return DeviceStatus
     */
    public DeviceStatus findByExtAddr(String uid, String extAddr) {
        Cursor cursor = null;
        DeviceStatus deviceStatus = null;
        synchronized ("lock") {
            try {
                cursor = database.rawQuery("select * from " + tableName + " where uid = ? and delFlag = 0 and deviceId = (select deviceId from device where extAddr = ? and appDeviceId = 10)",
                        new String[]{uid, extAddr});
                if (cursor.moveToFirst()) {
                    deviceStatus = readStatus(cursor);
                    if (deviceStatus != null) {
                        // The returned object always reports online = 1 when a row is found,
                        // whatever the table holds.
                        deviceStatus.setOnline(1);//在线状态固定设为1
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return deviceStatus;
    }
}
