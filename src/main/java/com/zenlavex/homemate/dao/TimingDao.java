/*
 * Stores and reads timer schedules in the timing table, where a row is identified by uid plus
 * timingId. saveTimings merges a batch in one transaction and treats delFlag 1 as a delete, while
 * saveTiming, updateTiming and deleteTiming change single rows. The read methods return only
 * delFlag 0 rows and turn each cursor row into a Timing through parseTiming, which mirrors the
 * columns that buildValues writes. Every database call here locks the interned "lock" string, so
 * these calls never overlap with each other or with other DAOs that lock the same literal.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TimingDao extends BaseDao {

    /**
     * Both values are concatenated into SQL strings, although several queries in this class name
     * the timing table literally.
     */
    public TimingDao() {
        idColumn = "timingId";
        tableName = "timing";
    }

    /**
     * Writes the same column set that parseTiming reads back, so adding a field means changing
     * both methods. A reused values object is cleared first, and null gets a new one.
     */
    private ContentValues buildValues(ContentValues values, Timing timing) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        super.putBaseValues(values, timing);
        values.put(idColumn, timing.getTimingId());
        values.put("name", timing.getName());
        values.put("deviceId", timing.getDeviceId());
        values.put("command", timing.getCommand());
        values.put("value1", timing.getValue1());
        values.put("value2", timing.getValue2());
        values.put("value3", timing.getValue3());
        values.put("value4", timing.getValue4());
        values.put("isPause", timing.getIsPause());
        values.put("hour", timing.getHour());
        values.put("minute", timing.getMinute());
        values.put("second", timing.getSecond());
        values.put("week", timing.getWeek());
        values.put("freq", timing.getFreq());
        values.put("pluseNum", timing.getPluseNum());
        values.put("pluseData", timing.getPluseData());

        return values;
    }

    /**
     * The cursor must sit on a row that has every column named below; the select * queries on the
     * timing table provide them. Base fields are filled first, then the timer-specific fields.
     */
    private Timing parseTiming(Cursor cursor) {
        Timing timing = new Timing();
        super.fillBaseBo(timing, cursor);
        String timingId = cursor.getString(cursor.getColumnIndex(idColumn));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String command = cursor.getString(cursor.getColumnIndex("command"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        int hour = cursor.getInt(cursor.getColumnIndex("hour"));
        int min = cursor.getInt(cursor.getColumnIndex("minute"));
        int second = cursor.getInt(cursor.getColumnIndex("second"));
        int week = cursor.getInt(cursor.getColumnIndex("week"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));

        timing.setTimingId(timingId);
        timing.setName(name);
        timing.setDeviceId(deviceId);
        timing.setCommand(command);
        timing.setValue1(value1);
        timing.setValue2(value2);
        timing.setValue3(value3);
        timing.setValue4(value4);
        timing.setIsPause(isPause);
        timing.setHour(hour);
        timing.setMinute(min);
        timing.setSecond(second);
        timing.setWeek(week);
        timing.setFreq(freq);
        timing.setPluseNum(pluseNum);
        timing.setPluseData(pluseData);

        return timing;
    }

    /**
     * 保存定时（注：同一uid + timingId下只有一个设备）
     *
     * @param timings 定时
     */
    public long saveTimings(List<Timing> timings) {
        // Holds the highest updateTime in the batch, e.g. 100, 250 and 180 give 250. It is 0 for
        // an empty list or a failed transaction.
        long timingUpdateTime = 0;
        if (timings != null && !timings.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    final int size = timings.size();
                    for (int i = 0; i < size; i++) {
                        final Timing timing = timings.get(i);
                        timingUpdateTime = Math.max(timingUpdateTime, timing.getUpdateTime());
                        final int delFlag = timing.getDelFlag();
                        // The string concatenation turns a null timingId into the text "null"
                        // before it is bound.
                        Cursor cursor = database.rawQuery("select * from timing where uid = ? and " + idColumn + " = ?",
                                new String[]{timing.getUid(), "" + timing.getTimingId()});
                        if (cursor.moveToFirst()) {
                            String whereArgs[] = {timing.getUid(), timing.getTimingId() + ""};
                            // An existing row flagged 1 is removed outright instead of keeping the
                            // flag.
                            if (delFlag == 1) {
                                database.execSQL("delete from " + tableName + " where uid = ? and " +
                                        idColumn + " = ?", whereArgs);
                            } else {
                                database.update("timing", buildValues(null, timing), "uid=? and " +
                                        idColumn + "=?", whereArgs);
                            }

                        } else {
                            // A new timing that is already flagged as deleted is never inserted.
                            if (delFlag != 1) {
                                database.insert("timing", null, buildValues(null, timing));
                            }
                        }
                        DBHelper.closeCursor(cursor);
                    }
                    // Reached only when every row succeeded. Any exception jumps past this line,
                    // the result drops to 0, and endTransaction rolls back the batch.
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    timingUpdateTime = 0;
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        }
        return timingUpdateTime;
    }

    /**
     * 根据uid获取所有定时任务
     */
    public List<Timing> getTimingsByUid(String uid) {
        List<Timing> timings;
        synchronized ("lock") {
            timings = new ArrayList<Timing>();
            Cursor cursor = null;
            try {
                // Returns only live rows (delFlag 0), sorted by hour and then minute so the list
                // runs in clock order within a day; rows that tie on both have no set order. On an
                // exception the list keeps the rows parsed before it.
                cursor = database.rawQuery("select * from timing where uid = ? and delFlag = 0 order by hour,minute",
                        new String[]{uid});
                while (cursor.moveToNext()) {
                    Timing timing = parseTiming(cursor);
                    timings.add(timing);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return timings;
    }

    /**
     * 根据uid ,deviceId获取所有定时任务
     */
    public List<Timing> getTimingsByUidAndDevice(String uid, String deviceId) {
        List<Timing> timings;
        synchronized ("lock") {
            timings = new ArrayList<Timing>();
            Cursor cursor = null;
            try {
                // Uses the same filter and order as getTimingsByUid, narrowed to one deviceId; the
                // list is empty when nothing matches.
                cursor = database.rawQuery("select * from timing where uid = ? and deviceId = ? and delFlag = 0 order by hour,minute",
                        new String[]{uid, "" + deviceId});
                while (cursor.moveToNext()) {
                    Timing timing = parseTiming(cursor);
                    timings.add(timing);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return timings;
    }

    /**
     * 增加一条定时任务
     */
    public void saveTiming(Timing timing) {
        // Upserts by uid plus timingId without checking delFlag, so a flagged timing is still
        // stored. There is no transaction, and the lookup runs before the try, so an error from
        // the lookup reaches the caller.
        synchronized ("lock") {
            Cursor cursor = database.rawQuery("select * from timing where uid = ? and " +
                    idColumn + " = ?", new String[]{timing.getUid(), "" + timing.getTimingId()});
            try {
                if (cursor.moveToFirst()) {
                    String[] whereArgs = new String[]{timing.getUid(), timing.getTimingId() + ""};
                    database.update("timing", buildValues(null, timing), "uid=? and " +
                            idColumn + "=?", whereArgs);
                } else {
                    database.insert(tableName, null, buildValues(null, timing));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }

        }
    }

    /**
     * 根据id查询定时任务
     */
    public Timing getTimingById(String timingId) {
        Cursor cursor = null;
        Timing timing = null;
        synchronized ("lock") {
            try {
                // Matches timingId across every uid and takes the first live row. Returns null
                // when no row exists or the query fails.
                cursor = database.rawQuery("select * from timing where " + idColumn + " = ? and delFlag = 0",
                        new String[]{"" + timingId});
                if (cursor.moveToFirst()) {
                    timing = parseTiming(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return timing;
    }

    /**
     * 查询某个用户的定时任务
     */
    public Timing getTimingByUidAndId(String uid, String timingId) {
        Cursor cursor = null;
        Timing timing = null;
        synchronized ("lock") {
            try {
                // Like getTimingById but restricted to one uid, so the result is the row for that
                // key, or null.
                cursor = database.rawQuery("select * from timing where uid = ? and " + idColumn + " = ? and delFlag = 0",
                        new String[]{uid, "" + timingId});
                if (cursor.moveToFirst()) {
                    timing = parseTiming(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return timing;
    }

    /**
     * 更新定时任务
     */
    public void updateTiming(Timing timing) {
        // Updates in place without an existence check: when no row matches the uid and timingId,
        // nothing is written and nothing reports it.
        synchronized ("lock") {
            String[] whereArgs = new String[]{timing.getUid(), timing.getTimingId() + ""};
            try {
                database.update("timing", buildValues(null, timing), "uid=? and " + idColumn + "=?", whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据timingId删除定时任务
     *
     * @param uid      用户id
     */
    public void deleteTiming(String uid, String timingId) {
        // An empty uid returns before locking, so nothing is deleted. Otherwise this is a hard
        // delete, not the delFlag that the reads filter on.
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        synchronized ("lock") {
            try {
                database.execSQL("delete from timing where uid = ? and " + idColumn + "=?",
                        new String[]{uid, "" + timingId});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
