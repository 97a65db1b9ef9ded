/*
 * Writes device join-in notifications to the deviceJoinIn table, with rows keyed by uid plus
 * joinInId, and offers no read methods. toValues flattens a DeviceJoinIn into a row, saveAll
 * applies a sync batch in one transaction with delete-on-delFlag handling, and save updates or
 * inserts a single record. Both writers lock on the interned "lock" literal, the same monitor the
 * other DAOs here use.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

/**
 * @Description:
 * 设备短暂入网表操作
 */
public class DeviceJoinInDao extends BaseDao {
    /**
     * idColumn feeds the key clauses, while toValues writes the joinInId column by its literal
     * name, so the two must stay the same.
     */
    public DeviceJoinInDao() {
        idColumn = "joinInId";
        tableName = "deviceJoinIn";
    }


    /**
     * 转换为数据
     *
     * @param values
     * @param deviceJoinIn
     * @return
     */
    private ContentValues toValues(ContentValues values, DeviceJoinIn deviceJoinIn) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        // The helper's return value is kept, so toValues continues with whatever ContentValues it
        // hands back.
        values = putUserAndSyncValues(values, deviceJoinIn.getUid(), deviceJoinIn.getUserName(),
                deviceJoinIn.getDelFlag(), deviceJoinIn.getUpdateTime());
        values.put("joinInId", deviceJoinIn.getJoinInId());
        values.put("extAddr", deviceJoinIn.getExtAddr());
        values.put("capabilities", deviceJoinIn.getCapabilities());
        values.put("activeType", deviceJoinIn.getActiveType());
        values.put("endpointNum", deviceJoinIn.getEndpointNum());
        values.put("actualNum", deviceJoinIn.getActualNum());
        return values;
    }


    /**
     * 保存设备短暂入网通知。
     *
     * @param deviceJoinInList
     */
    public long saveAll(List<DeviceJoinIn> deviceJoinInList) {
        // Returns the largest updateTime in the list, or 0 when it is null, empty or the batch fails.
        long maxTime = 0;
        if (deviceJoinInList != null && !deviceJoinInList.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    int size = deviceJoinInList.size();
                    for (int i = 0; i < size; i++) {
                        DeviceJoinIn deviceJoinIn = deviceJoinInList.get(i);
                        // With updateTimes 3, 8 and 8 maxTime ends at 8, since duplicates do not
                        // change the maximum.
                        maxTime = Math.max(maxTime, deviceJoinIn.getUpdateTime());
                        Cursor cursor = database.rawQuery("select * from deviceJoinIn where uid = ? and "
                                        + idColumn + " = ?",
                                new String[]{deviceJoinIn.getUid(), deviceJoinIn.getJoinInId() + ""});
                        // An existing row is deleted when delFlag is 1 and updated otherwise; a
                        // missing row is inserted only when delFlag is not 1.
                        if (cursor.moveToFirst()) {
                            String[] args = {deviceJoinIn.getUid(), deviceJoinIn.getJoinInId() + ""};
                            if (deviceJoinIn.getDelFlag() == 1) {
                                database.execSQL("delete from " + tableName + " where uid = ? and " + idColumn + " = ?", args);
                            } else {
                                ContentValues values = toValues(null, deviceJoinIn);
                                database.update("deviceJoinIn", values, "uid=? and " + idColumn + "=?", args);
                            }
                        } else if (deviceJoinIn.getDelFlag() != 1) {
                            ContentValues values = toValues(null, deviceJoinIn);
                            database.insert("deviceJoinIn", null, values);
                        }
                        // Closing each cursor inside the loop keeps only one open at a time,
                        // however long the list is.
                        DBHelper.closeCursor(cursor);
                    }
                    // Reached only after every record is applied; otherwise endTransaction rolls
                    // back the whole batch.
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
     * 保存设备短暂入网通知到数据库
     *
     * @param deviceJoinIn
     */
    public void save(DeviceJoinIn deviceJoinIn) {
        synchronized ("lock") {
            Cursor cursor = null;
            try {
                // Updates or inserts without a delFlag check; the cursor is closed in finally, so
                // it is released even when the update or insert throws.
                cursor = database.rawQuery("select * from deviceJoinIn where uid = ? and "
                                + idColumn + " = ?",
                        new String[]{deviceJoinIn.getUid(), deviceJoinIn.getJoinInId() + ""});
                if (cursor.moveToFirst()) {
                    String[] args = new String[]{deviceJoinIn.getUid(), deviceJoinIn.getJoinInId() + ""};
                    ContentValues values = toValues(null, deviceJoinIn);
                    database.update(tableName, values, "uid=? and " + idColumn + "=?", args);
                } else {
                    ContentValues values = toValues(null, deviceJoinIn);
                    database.insert(tableName, null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }
}
