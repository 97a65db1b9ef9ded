/*
 * Writes monthly status records into the mStatus table through one shared instance. saveAll opens
 * a single transaction and hands each record to save, which looks the row up by deviceId and
 * mStatusId and then deletes, updates or inserts it. The inBatch flag set by saveAll makes save
 * rethrow its failures, so one bad record rolls back the batch, while a lone save only prints
 * them. Both methods lock on the "lock" string literal, which is interned and so is the same
 * monitor in every class here that uses it.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.MonthStatus;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

public class MonthStatusDao extends BaseDao {

    private static MonthStatusDao instance = new MonthStatusDao();

    private String statusTable = "mStatus";

    // Set while saveAll runs its transaction, so a failing save aborts the whole batch.
    private boolean inBatch;

    /**
     * Maps a record onto column values. A ContentValues passed in is cleared first so keys from an
     * earlier record do not carry over, and null makes a fresh one, which is what every caller
     * here passes.
     */
    private ContentValues toContentValues(ContentValues values, MonthStatus record) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putDelFlagAndTimestamps(values, record.getDelFlag(), record.getCreateTime(), record.getUpdateTime());
        values.put("mStatusId", record.getmStatusId());
        values.put("deviceId", record.getDeviceId());
        values.put("value1", record.getValue1());
        values.put("value2", record.getValue2());
        values.put("value3", record.getValue3());
        values.put("value4", record.getValue4());
        values.put("month", record.getMonth());
        return values;
    }

    private MonthStatusDao() {
    }

    public static MonthStatusDao getInstance() {
        return instance;
    }

    /**
     * 保存一组月统计状态到表mStatus
     *
     * @param records 月统计状态
     * @return 最大的更新时间
     */
    public long saveAll(List records) {
        // The result is the largest updateTime seen: records with 100, 250 and 180 give 250. A
        // null or empty list returns 0 without touching the database.
        long maxUpdateTime = 0;
        if (records != null && !records.isEmpty()) {
            // save locks on the same monitor again. Java monitors are reentrant, so this nested
            // lock from the same thread does not block.
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    inBatch = true;
                    for (int i = 0, len = records.size(); i < len; i++) {
                        MonthStatus record = (MonthStatus) records.get(i);
                        long updateTime = record.getUpdateTime();
                        maxUpdateTime = Math.max(maxUpdateTime, updateTime);
                        save(record);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    // Any exception skips setTransactionSuccessful, so endTransaction rolls back
                    // the whole batch. The caller then gets 0, as nothing was saved.
                    e.printStackTrace();
                    maxUpdateTime = 0;
                } finally {
                    inBatch = false;
                    database.endTransaction();
                }
            }
        }
        return maxUpdateTime;
    }

    /**
     * 保存月统计状态到表mStatus
     *
     * @param record 月统计状态
     */
    public void save(MonthStatus record) {
        synchronized ("lock") {
            String condition = String.format("%s=? and %s=?", "deviceId", "mStatusId");
            String[] args = new String[]{record.getDeviceId(), record.getmStatusId()};
            Cursor cursor = null;
            try {
                // A row counts as existing only when both deviceId and mStatusId match.
                cursor = database.rawQuery(buildSelectPrefix(statusTable) + condition, args);
                if (cursor.moveToFirst()) {
                    // delFlag 1 removes an existing row. A record with no matching row is inserted
                    // whatever its delFlag.
                    if (record.getDelFlag() == 1) {
                        database.execSQL(buildDeletePrefix(statusTable) + condition, args);
                    } else {
                        ContentValues values = toContentValues(null, record);
                        database.update(statusTable, values, condition, args);
                    }
                } else {
                    ContentValues values = toContentValues(null, record);
                    // insertOrThrow raises on a failed insert instead of returning -1. The failure
                    // therefore reaches the catch and, inside a batch, aborts it.
                    database.insertOrThrow(statusTable, null, values);
                }
            } catch (Exception e) {
                // Inside saveAll the exception is wrapped and rethrown so the batch catch rolls
                // everything back. A standalone save just prints the stack trace and returns.
                if (inBatch) {
                    throw new RuntimeException(e);
                }
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }
}
