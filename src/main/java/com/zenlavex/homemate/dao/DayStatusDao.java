/*
 * Saves daily device status records in the dStatus table, matching each record on deviceId plus
 * dStatusId. There is a single eagerly built instance, reached through getInstance. saveAll wraps
 * its saveDayStatus calls in one transaction. Inside a transaction saveDayStatus throws on failure
 * so that the batch is rolled back; called on its own, it prints the failure and carries on.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.DayStatus;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

/**
 * 每天的状态
 */
public class DayStatusDao extends BaseDao {

    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static DayStatusDao instance = new DayStatusDao();

    private String dayStatusTable = "dStatus";

    private DayStatusDao() {
    }

    public static DayStatusDao getInstance() {
        return instance;
    }

    private ContentValues putDayStatus(ContentValues values, DayStatus dayStatus) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putDelFlagAndTimestamps(values, dayStatus.getDelFlag(),
                dayStatus.getCreateTime(), dayStatus.getUpdateTime());
        values.put("dStatusId", dayStatus.getdStatusId());
        values.put("deviceId", dayStatus.getDeviceId());
        values.put("value1", dayStatus.getValue1());
        values.put("value2", dayStatus.getValue2());
        values.put("value3", dayStatus.getValue3());
        values.put("value4", dayStatus.getValue4());
        values.put("DATE", dayStatus.getDate());
        return values;
    }

    /**
     * 保存每日状态.
     *
     * @param jazzs
     */
    public long saveAll(List jazzs) {
        long lastUpdateTime = 0;
        if (jazzs != null && !jazzs.isEmpty()) {
            // saveDayStatus takes the same "lock" again; Java monitors are reentrant, so the
            // nested block does not deadlock.
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    DayStatus jazz;
                    for (int i = 0, size = jazzs.size(); i < size; i++) {
                        jazz = (DayStatus) jazzs.get(i);
                        // The maximum updateTime is returned only if the transaction is not
                        // rolled back; a rollback returns 0.
                        lastUpdateTime = Math.max(lastUpdateTime, jazz.getUpdateTime());
                        saveDayStatus(jazz);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    lastUpdateTime = 0;
                } finally {
                    database.endTransaction();
                }
            }
        }
        return lastUpdateTime;
    }

    public void saveDayStatus(DayStatus dayStatus) {
        Cursor cursor = null;
        synchronized ("lock") {
            // Expands to "deviceId=? and dStatusId=?". The select, the delete and the update all
            // use it, so they address the same row.
            String selection = String.format("%s=? and %s=?", "deviceId", "dStatusId");
            String[] args = new String[]{dayStatus.getDeviceId(), dayStatus.getdStatusId()};
            try {
                String sql = buildSelectPrefix(dayStatusTable) + selection;
                cursor = database.rawQuery(sql, args);
                // An existing row is deleted when delFlag is 1 and updated otherwise; a missing
                // row is inserted whatever its delFlag.
                if (cursor.moveToFirst()) {
                    if (dayStatus.getDelFlag() == 1) {
                        sql = buildDeletePrefix(dayStatusTable) + selection;
                        database.execSQL(sql, args);
                    } else {
                        database.update(dayStatusTable, putDayStatus(null, dayStatus), selection, args);
                    }

                } else {
                    // insertOrThrow raises an error on failure instead of returning -1, so the
                    // catch below sees it and can abort an enclosing saveAll.
                    database.insertOrThrow(dayStatusTable, null, putDayStatus(null, dayStatus));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Inside a transaction the error is rethrown, so saveAll's catch skips
                // setTransactionSuccessful and the batch rolls back. Outside one, the error is
                // swallowed.
                if (database.inTransaction()) {
                    throw new RuntimeException(e);
                }
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
    }


}
