/*
 * Keeps the rStatus table of real-time device status in step with incoming records through one
 * shared instance. saveAll wraps the list in a transaction, tracks the newest updateTime and hands
 * each record to save. save looks the row up by deviceId and rStatusId and deletes, updates or
 * inserts it. Because save rethrows while batchSaving is set, one bad record undoes the whole
 * batch; called alone, save only prints the error.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.RealTimeStatus;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

public class RealTimeStatusDao extends BaseDao {


    private static RealTimeStatusDao instance = new RealTimeStatusDao();

    private String statusTable = "rStatus";

    /** True while saveAll is running, so a failing save reaches the batch's catch. Guarded by "lock". */
    private boolean batchSaving = false;

    /**
     * Builds the column values for one record. A non-null ContentValues is cleared first, and
     * every caller here passes null.
     */
    private ContentValues toContentValues(ContentValues values, RealTimeStatus record) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putDelFlagAndTimestamps(values, record.getDelFlag(), record.getCreateTime(), record.getUpdateTime());
        values.put("rStatusId", record.getrStatusId());
        values.put("deviceId", record.getDeviceId());
        values.put("value1", record.getValue1());
        values.put("value2", record.getValue2());
        values.put("value3", record.getValue3());
        values.put("value4", record.getValue4());
        return values;
    }


    private RealTimeStatusDao() {
    }

    public static RealTimeStatusDao getInstance() {
        return instance;
    }

    /**
     * 保存一组实时状态到rStatus
     *
     * @param records 实时状态
     * @return 最大的更新时间
     */
    public long saveAll(List records) {
        // Records with updateTime 40, 90 and 70 yield 90. A null or empty list yields 0 with no
        // database access.
        long maxUpdateTime = 0;
        if (records != null && !records.isEmpty()) {
            // save takes the same interned "lock" monitor. Reentry by the same thread is allowed,
            // so the nested lock does not deadlock.
            synchronized ("lock") {
                try {
                    batchSaving = true;
                    database.beginTransaction();
                    for (int i = 0, len = records.size(); i < len; i++) {
                        RealTimeStatus record = (RealTimeStatus) records.get(i);
                        long updateTime = record.getUpdateTime();
                        maxUpdateTime = Math.max(maxUpdateTime, updateTime);
                        save(record);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // An exception from any record rolls back all of them, because
                    // setTransactionSuccessful is skipped, and 0 is returned.
                    e.printStackTrace();
                    maxUpdateTime = 0;
                } finally {
                    // This is reset before endTransaction so a later standalone save no longer
                    // rethrows.
                    batchSaving = false;
                    database.endTransaction();
                }
            }
        }
        return maxUpdateTime;
    }

    /**
     * 保存实时状态到表rStatus
     *
     * @param record 实时状态
     */
    public void save(RealTimeStatus record) {
        synchronized ("lock") {
            String condition = String.format("%s=? and %s=?", "deviceId", "rStatusId");
            String[] args = new String[]{record.getDeviceId(), record.getrStatusId()};
            Cursor cursor = null;
            try {
                // The lookup needs both deviceId and rStatusId to match.
                cursor = database.rawQuery(buildSelectPrefix(statusTable) + condition, args);
                if (cursor.moveToFirst()) {
                    // An existing row with delFlag 1 is deleted. When no row exists, the record is
                    // inserted regardless of delFlag.
                    if (record.getDelFlag() == 1) {
                        database.execSQL(buildDeletePrefix(statusTable) + condition, args);
                    } else {
                        ContentValues values = toContentValues(null, record);
                        database.update(statusTable, values, condition, args);
                    }
                } else {
                    ContentValues values = toContentValues(null, record);
                    // insertOrThrow surfaces a failed insert as an exception rather than -1,
                    // letting the batch see it.
                    database.insertOrThrow(statusTable, null, values);
                }
            } catch (Exception e) {
                // The stack trace is printed in both modes. Only under batchSaving is the error
                // wrapped and rethrown to saveAll.
                e.printStackTrace();
                if (batchSaving) {
                    throw new RuntimeException(e);
                }
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }

}
