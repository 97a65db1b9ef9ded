/*
 * Stores and reads infrared remote codes in the deviceIr table, with rows keyed by uid plus
 * deviceIrId. toValues and cursorToIr convert between a DeviceIr and a row, and the methods that
 * read or write whole rows go through them. Sync batches go through saveAll inside one
 * transaction, where a delFlag of 1 deletes a matching row instead of updating it; save, insert
 * and deleteIr handle single records. Each public method locks on the string literal "lock", and
 * because Java interns literals, every DAO here that locks on "lock" shares that one monitor.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:
 * 红外设备表操作
 */
public class DeviceIrDao extends BaseDao {


    /**
     * Sets the inherited idColumn and tableName that this class concatenates into its key clauses;
     * several queries name deviceIr literally, so tableName must stay equal to it.
     */
    public DeviceIrDao() {
        this.idColumn = "deviceIrId";
        this.tableName = "deviceIr";
    }

    /**
     * 转换为数据
     *
     * @param values
     * @param deviceIr
     * @return
     */
    private ContentValues toValues(ContentValues values, DeviceIr deviceIr) {
        // A given ContentValues is cleared before reuse so no key from a previous record leaks
        // into this one; every caller in this class passes null and gets a fresh object.
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putUserAndSyncValues(values, deviceIr.getUid(), deviceIr.getUserName(),
                deviceIr.getDelFlag(), deviceIr.getUpdateTime());
        values.put(idColumn, deviceIr.getDeviceIrId());
        values.put("deviceId", deviceIr.getDeviceId());
        values.put("command", deviceIr.getCommand());
        // keyName is written only when set, so an update leaves the stored keyName unchanged when
        // the object carries null, because SQLite update only touches the columns present in the
        // values.
        if (deviceIr.getKeyName() != null) {

            values.put("keyName", deviceIr.getKeyName());
        }
        values.put("deviceAddress", deviceIr.getDeviceAddress());
        values.put("length", deviceIr.getLength());
        values.put("ir", deviceIr.getIr());
        return values;
    }

    /**
     * 转换为设备红外遥控码对象。
     *
     * @param cursor
     * @return
     */
    private DeviceIr cursorToIr(Cursor cursor) {
        DeviceIr deviceIr = new DeviceIr();
        fillBaseBo(deviceIr, cursor);
        // Columns are looked up by name, so the result does not depend on the select * column
        // order; the cursor must already be positioned on a row.
        String deviceIrId = cursor.getString(cursor.getColumnIndex(idColumn));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        String keyName = cursor.getString(cursor.getColumnIndex("keyName"));
        String deviceAddress = cursor.getString(cursor.getColumnIndex("deviceAddress"));
        int length = cursor.getInt(cursor.getColumnIndex("length"));
        byte[] ir = cursor.getBlob(cursor.getColumnIndex("ir"));
        deviceIr.setDeviceIrId(deviceIrId);
        deviceIr.setCommand(command);
        deviceIr.setIr(ir);
        deviceIr.setDeviceId(deviceId);
        deviceIr.setDeviceAddress(deviceAddress);
        deviceIr.setLength(length);
        deviceIr.setKeyName(keyName);
        return deviceIr;
    }

    /**
     * 保存红外设备。
     *
     * @param deviceIrList
     */
    public long saveAll(List<DeviceIr> deviceIrList) {
        // Returns the largest updateTime seen, or 0 when the list is null or empty or the batch
        // is rolled back, so a caller can keep it as a sync watermark.
        long maxTime = 0;
        if (deviceIrList != null && !deviceIrList.isEmpty()) {
            // The whole batch runs in one transaction, so a failure on any record rolls all of
            // them back, and holding the shared monitor keeps other methods that lock on "lock"
            // from interleaving with the batch.
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    int size = deviceIrList.size();
                    for (int i = 0; i < size; i++) {
                        DeviceIr deviceIr = deviceIrList.get(i);
                        // With updateTimes 5, 9 and 7 the loop ends with maxTime 9.
                        maxTime = Math.max(maxTime, deviceIr.getUpdateTime());
                        // Per record: an existing row with delFlag 1 is deleted, an existing row
                        // with any other flag is updated, a missing row with delFlag 1 is skipped,
                        // and any other missing row is inserted.
                        Cursor cursor = database.rawQuery("select * from deviceIr where uid = ? and "
                                        + idColumn + " = ?",
                                new String[]{deviceIr.getUid(), deviceIr.getDeviceIrId() + ""});
                        if (cursor.moveToFirst()) {
                            String[] args = {deviceIr.getUid(), deviceIr.getDeviceIrId() + ""};
                            if (deviceIr.getDelFlag() == 1) {
                                database.execSQL("delete from " + tableName + " where uid = ? and " + idColumn + " = ?", args);
                            } else {
                                ContentValues values = toValues(null, deviceIr);
                                database.update("deviceIr", values, "uid=? and " + idColumn + "=?", args);
                            }
                        } else if (deviceIr.getDelFlag() != 1) {
                            ContentValues values = toValues(null, deviceIr);
                            database.insert("deviceIr", null, values);
                        }
                        cursor.close();
                    }
                    // Without this mark endTransaction rolls the batch back, so it is reached only
                    // after every record has been applied.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    maxTime = 0;
                } finally {
                    database.endTransaction();
                }
            }
        }
        return maxTime;
    }

    /**
     * 获取设备红外。
     *
     * @param uid
     * @param deviceIrId
     * @return
     */
    public DeviceIr getIr(String uid, String deviceIrId) {
        synchronized ("lock") {
            DeviceIr deviceIr = null;
            Cursor cursor = null;
            try {
                // Rows whose delFlag is not 0 are hidden and only the first match is converted;
                // null comes back when nothing matches or the query throws.
                cursor = database.rawQuery("select * from deviceIr where uid = ? and deviceIrId = ? and delFlag = 0", new String[]{uid, "" + deviceIrId});
                if (cursor != null && cursor.moveToFirst()) {
                    deviceIr = cursorToIr(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return deviceIr;
        }
    }

    /**
     * 根据命令值获取设备红外。
     *
     * @param uid
     * @param deviceIrId
     * @return
     */
    public DeviceIr getIrByCommand(String uid, String deviceIrId, String command) {
        synchronized ("lock") {
            DeviceIr deviceIr = null;
            Cursor cursor = null;
            try {
                // Works like getIr with command as an extra filter, so a non-matching command
                // gives null even when the id exists.
                cursor = database.rawQuery("select * from deviceIr where uid = ? and deviceIrId = ? and command = ? and delFlag = 0", new String[]{uid, "" + deviceIrId, command});
                if (cursor != null && cursor.moveToFirst()) {
                    deviceIr = cursorToIr(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
            return deviceIr;
        }
    }

    /**
     * 添加红外数据。
     *
     * @param deviceIr
     */
    public void insert(DeviceIr deviceIr) {
        synchronized ("lock") {
            try {
                // Inserts without checking for an existing row, unlike save, and any exception is
                // printed and not rethrown.
                ContentValues values = toValues(null, deviceIr);
                database.insert(tableName, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询用户的所有红外遥控。
     *
     * @param uid
     * @param deviceId
     * @return
     */
    public List<DeviceIr> listIrs(String uid, String deviceId) {
        synchronized ("lock") {
            List<DeviceIr> irList = new ArrayList<>();
            Cursor cursor = null;
            // An empty uid returns the empty list without querying, so callers always get a
            // non-null list.
            if (!StringUtil.isEmpty(uid)) {
                try {
                    // Only live rows of one device come back, ordered by command ascending;
                    // moveToNext from the start position before the first row visits each row
                    // once.
                    cursor = database.rawQuery("select * from deviceIr where uid = ? and deviceId = ? and delFlag = 0 order by command asc", new String[]{uid, "" + deviceId});
                    while (cursor.moveToNext()) {
                        DeviceIr deviceIr = cursorToIr(cursor);
                        irList.add(deviceIr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DBHelper.closeCursor(cursor);
                }
            }
            return irList;
        }
    }

    /**
     * 保存红外到数据库
     *
     * @param deviceIr
     */
    public void save(DeviceIr deviceIr) {
        if (deviceIr != null) {
            synchronized ("lock") {
                try {
                    // Updates or inserts by uid and deviceIrId without looking at delFlag, so a
                    // record flagged 1 is stored rather than deleted, unlike in saveAll.
                    Cursor cursor = database.rawQuery("select * from deviceIr where uid = ? and "
                                    + idColumn + " = ?",
                            new String[]{deviceIr.getUid(), deviceIr.getDeviceIrId() + ""});

                    if (cursor.moveToFirst()) {
                        String[] args = new String[]{deviceIr.getUid(), deviceIr.getDeviceIrId() + ""};
                        ContentValues values = toValues(null, deviceIr);
                        database.update(tableName, values, "uid=? and " + idColumn + "=?", args);
                    } else {
                        ContentValues values = toValues(null, deviceIr);
                        database.insert(tableName, null, values);
                    }
                    DBHelper.closeCursor(cursor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除红外数据。
     *
     * @param uid
     * @param deviceIrId
     */
    public void deleteIr(String uid, String deviceIrId) {
        if (!StringUtil.isEmpty(uid)) {
            synchronized ("lock") {
                try {
                    // Removes the row outright rather than setting delFlag, and an empty uid skips
                    // the call; only SQLException is caught, which on Android is unchecked.
                    database.execSQL("delete from deviceIr where uid = ? and " + idColumn + "=?", new
                            String[]{uid, deviceIrId + ""});
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
