/*
 * Keeps four time values per device in the clotheShorseCountdown table, one row per deviceId.
 * saveCountdown upserts a single countdown, and saveAllStatuses upserts a list of status objects,
 * each call in its own transaction under the shared "lock" monitor. Both write the same six
 * columns through toCountdownValues or toStatusValues, so a later save for a device replaces the
 * earlier values, whichever type supplied them.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

/**
 * 晾衣架倒计时数据访问类
 */
public class ClotheShorseDao extends BaseDao {

    /**
     * deviceId alone is the key, so uid is stored but never used to match rows.
     */
    public ClotheShorseDao() {
        idColumn = "deviceId";
        tableName = "clotheShorseCountdown";
    }

    /**
     * Copies uid, deviceId and the four time fields; no delFlag or timestamps are written.
     */
    private ContentValues toStatusValues(ContentValues values, ClotheShorseAllStatus allStatus) {
        if (values == null)
            values = new ContentValues();
        else
            values.clear();
        values.put("uid", allStatus.getUid());
        values.put("deviceId", allStatus.getDeviceId());
        values.put("lightingTime", allStatus.getLightingTime());
        values.put("sterilizingTime", allStatus.getSterilizingTime());
        values.put("heatDryingTime", allStatus.getHeatDryingTime());
        values.put("windDryingTime", allStatus.getWindDryingTime());
        return values;
    }

    private ContentValues toCountdownValues(ContentValues values, ClotheShorseCountdown countdown) {
        if (values == null)
            values = new ContentValues();
        else
            values.clear();
        values.put("uid", countdown.getUid());
        values.put("deviceId", countdown.getDeviceId());
        values.put("lightingTime", countdown.getLightingTime());
        values.put("sterilizingTime", countdown.getSterilizingTime());
        values.put("heatDryingTime", countdown.getHeatDryingTime());
        values.put("windDryingTime", countdown.getWindDryingTime());
        return values;
    }

    /**
     * 保存一条记录的数据到数据库
     *
     * @param countdown
     */
    public void saveCountdown(ClotheShorseCountdown countdown) {
        // A null countdown does nothing.
        if (countdown != null) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    // Doing the lookup and the write in one transaction makes the upsert
                    // all-or-nothing; an exception before setTransactionSuccessful rolls it back.
                    database.beginTransaction();
                    cursor = database.rawQuery("select * from " + tableName + " where " + idColumn + " = ?", new String[]{countdown.getDeviceId()});
                    if (cursor.moveToFirst()) {
                        String[] whereArgs = new String[]{countdown.getDeviceId()};
                        database.update(tableName, toCountdownValues(null, countdown), idColumn + "=?", whereArgs);
                    } else {
                        database.insert(tableName, null, toCountdownValues(null, countdown));
                    }
                    DBHelper.closeCursor(cursor);
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * 保存ClotheShorseAllStatus列表到数据库中
     *
     * @param allStatuses
     */
    public void saveAllStatuses(List<ClotheShorseAllStatus> allStatuses) {
        if (allStatuses != null && !allStatuses.isEmpty()) {
            synchronized ("lock") {
                Cursor cursor = null;
                try {
                    database.beginTransaction();
                    int size = allStatuses.size();
                    for (int i = 0; i < size; i++) {
                        ClotheShorseAllStatus allStatus = allStatuses.get(i);
                        // Each device is looked up, then updated or inserted; the cursor is closed
                        // on every iteration before the next query reassigns it.
                        cursor = database.rawQuery("select * from " + tableName + " where " + idColumn + " = ?", new String[]{allStatus.getDeviceId()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = new String[]{allStatus.getDeviceId()};
                            database.update(tableName, toStatusValues(null, allStatus), idColumn + "=?", whereArgs);
                        } else {
                            database.insert(tableName, null, toStatusValues(null, allStatus));
                        }
                        DBHelper.closeCursor(cursor);
                    }
                    // Reached only if every record was written; otherwise endTransaction discards
                    // the whole list, not just the record that failed.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // endTransaction is guarded, so a failure there is printed rather than
                        // thrown to the caller.
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
