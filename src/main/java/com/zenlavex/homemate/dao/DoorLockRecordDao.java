/*
 * Stores door lock records in the doorLockRecord table, with rows keyed by deviceId plus
 * doorLockRecordId, through one shared instance reached by getInstance. saveAll opens a
 * transaction and runs save for each record, so each delete, update or insert happens inside that
 * transaction. The nested synchronized on the same interned "lock" literal is allowed because Java
 * monitors are reentrant.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DoorLockRecordData;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

/**
 * @Description 门锁记录表操作类
 */
public class DoorLockRecordDao extends BaseDao {
    /**
     * 门锁记录表名
     */
    private String tableName7 = "doorLockRecord";

    /**
     * Created eagerly when the class loads; with the constructor private, this is the only
     * instance.
     */
    private static DoorLockRecordDao instance = new DoorLockRecordDao();

    public static DoorLockRecordDao getInstance() {
        return instance;
    }

    /**
     * The constructor sets neither idColumn nor tableName, and all SQL here uses tableName7 and
     * literal column names.
     */
    private DoorLockRecordDao() {
    }

    /**
     * 转换为数据
     *
     * @param values
     * @param doorLockRecordData
     * @return
     */
    private ContentValues toValues(ContentValues values, DoorLockRecordData doorLockRecordData) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putDelFlagAndTimestamps(values, doorLockRecordData.getDelFlag(), doorLockRecordData.getCreateTime(),
                doorLockRecordData.getUpdateTime());
        values.put("doorLockRecordId", doorLockRecordData.getDoorLockRecordId());
        values.put("deviceId", doorLockRecordData.getDeviceId());
        values.put("authorizedId", doorLockRecordData.getAuthorizedId());
        values.put("type", doorLockRecordData.getType());
        values.put("time", doorLockRecordData.getTime());
        return values;
    }

    /**
     * 保存门锁记录。
     *
     * @param doorLockRecordList
     */
    public long saveAll(List<DoorLockRecordData> doorLockRecordList) {
        // The result is the largest updateTime, e.g. 4, 11 and 6 give 11; it stays 0 for a null or
        // empty list and is not reset when the batch throws.
        long maxTime = 0;
        if (doorLockRecordList != null && !doorLockRecordList.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    for (int i = 0, n = doorLockRecordList.size(); i < n; i++) {
                        DoorLockRecordData doorLockRecordData = doorLockRecordList.get(i);
                        maxTime = Math.max(maxTime, doorLockRecordData.getUpdateTime());
                        // save catches its own exceptions, so a failing record is printed and the
                        // loop goes on to the next.
                        save(doorLockRecordData);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
        return maxTime;
    }

    /**
     * 保存门锁记录到数据库
     *
     * @param doorLockRecordData
     */
    public void save(DoorLockRecordData doorLockRecordData) {
        synchronized ("lock") {
            Cursor cursorDevice = null;
            try {
                cursorDevice = database.rawQuery("select * from " + tableName7 + " where deviceId = ? and "
                        + "doorLockRecordId = ?", new String[]{doorLockRecordData.getDeviceId(), doorLockRecordData
                        .getDoorLockRecordId()});
                // An existing row is deleted when delFlag is 1 and updated otherwise; a missing
                // row is inserted whatever its delFlag.
                if (cursorDevice.moveToFirst()) {
                    String[] args = new String[]{doorLockRecordData.getDeviceId(), doorLockRecordData.getDoorLockRecordId()};
                    if (doorLockRecordData.getDelFlag() == 1) {
                        database.execSQL("delete from " + tableName7 + " where deviceId = ? and doorLockRecordId " +
                                "= ?", args);
                    } else {
                        ContentValues values = toValues(null, doorLockRecordData);
                        database.update(tableName7, values, "deviceId = ? and "
                                + "doorLockRecordId = ?", args);
                    }
                } else {
                    ContentValues values = toValues(null, doorLockRecordData);
                    database.insert(tableName7, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally, so the cursor is released even when handling the query result
                // throws.
                DBHelper.closeCursor(cursorDevice);
            }
        }
    }

}
