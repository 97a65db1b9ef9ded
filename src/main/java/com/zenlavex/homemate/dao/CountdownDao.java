/*
 * Stores countdown timers in the countdown table. Writes match rows on uid plus countdownId, while
 * reads match on countdownId alone. putCountdown and readCountdown are a mirror pair that turn a
 * Countdown into columns and back, with the base fields handled by the inherited putBaseValues and
 * fillBaseBo. saveCountdowns applies a batch of changes in one transaction, deleting, updating or
 * inserting per item, and returns the newest updateTime it saw. getCountdown and updateCountdown
 * act on a single timer. All database work runs while holding the shared "lock" monitor.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.data.DBHelper;

import java.util.List;

public class CountdownDao extends BaseDao {

    public CountdownDao() {
        idColumn = "countdownId";
        tableName = "countdown";
    }

    /**
     * Callers here pass null, so it returns a fresh ContentValues. The base columns go in first,
     * then the countdown's own fields under the same column names readCountdown reads.
     */
    private ContentValues putCountdown(ContentValues values, Countdown countdown) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        putBaseValues(values, (BaseBo) countdown);
        values.put(idColumn, countdown.getCountdownId());
        values.put("deviceId", countdown.getDeviceId());
        values.put("name", countdown.getName());
        values.put("command", countdown.getCommand());
        values.put("value1", countdown.getValue1());
        values.put("value2", countdown.getValue2());
        values.put("value3", countdown.getValue3());
        values.put("value4", countdown.getValue4());
        values.put("isPause", countdown.getIsPause());
        values.put("time", countdown.getTime());
        values.put("startTime", countdown.getStartTime());
        values.put("freq", countdown.getFreq());
        values.put("pluseNum", countdown.getPluseNum());
        values.put("pluseData", countdown.getPluseData());
        return values;
    }

    /**
     * Expects the cursor to be already positioned on a row and does not move it. Each column is
     * found by name with getColumnIndex, so the order of columns in the table does not matter.
     */
    private Countdown readCountdown(Cursor cursor) {
        Countdown countdown = new Countdown();
        fillBaseBo(countdown, cursor);
        String countdownId = cursor.getString(cursor
                .getColumnIndex(idColumn));
        String name = cursor.getString(cursor
                .getColumnIndex("name"));
        String deviceId = cursor.getString(cursor
                .getColumnIndex("deviceId"));
        String command = cursor.getString(cursor
                .getColumnIndex("command"));
        int value1 = cursor.getInt(cursor
                .getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor
                .getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor
                .getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor
                .getColumnIndex("value4"));
        int isPause = cursor.getInt(cursor
                .getColumnIndex("isPause"));
        int time = cursor.getInt(cursor
                .getColumnIndex("time"));
        int startTime = cursor.getInt(cursor
                .getColumnIndex("startTime"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        countdown.setCountdownId(countdownId);
        countdown.setName(name);
        countdown.setDeviceId(deviceId);
        countdown.setCommand(command);
        countdown.setValue1(value1);
        countdown.setValue2(value2);
        countdown.setValue3(value3);
        countdown.setValue4(value4);
        countdown.setIsPause(isPause);
        countdown.setTime(time);
        countdown.setStartTime(startTime);
        countdown.setFreq(freq);
        countdown.setPluseNum(pluseNum);
        countdown.setPluseData(pluseData);
        return countdown;
    }

    /**
     * 存储倒计时
     *
     * @param countdowns
     */
    public long saveCountdowns(List countdowns) {
        Cursor cursor = null;
        long lastUpdateTime = 0;
        // Returns 0 for a null or empty list. Otherwise each item is matched on uid and
        // countdownId. An item with delFlag 1 deletes its existing row, or is skipped when there
        // is no row. Any other item updates its row or is inserted.
        if (countdowns != null && !countdowns.isEmpty()) {
            synchronized ("lock") {
                try {
                    database.beginTransaction();
                    Countdown countdown;
                    boolean delete;
                    for (int i = 0, size = countdowns.size(); i < size; i++) {
                        countdown = (Countdown) countdowns.get(i);
                        // The maximum is taken over every item, deleted ones included. For
                        // updateTimes 100, 250 and 180 the result is 250, as long as the
                        // transaction succeeds.
                        lastUpdateTime = Math.max(lastUpdateTime, countdown.getUpdateTime());
                        delete = countdown.getDelFlag() == 1;
                        cursor = database.rawQuery("select * from " + tableName + " where uid = ?" +
                                " and " + idColumn + " = ?", new String[]{countdown.getUid(), ""
                                + countdown.getCountdownId()});
                        if (cursor.moveToFirst()) {
                            String[] whereArgs = new String[]{countdown.getUid(), "" +
                                    countdown.getCountdownId()};
                            if (delete) {
                                database.execSQL("delete from " + tableName + " where uid = ?" +
                                        " and " + idColumn + " = ?", whereArgs);
                            } else {
                                database.update(tableName,
                                        putCountdown(null, countdown),
                                        "uid=? and " + idColumn + "=?",
                                        whereArgs);
                            }
                        } else {
                            // A deletion for a timer that was never stored here has nothing to
                            // remove, so no row is inserted for it.
                            if (!delete) {
                                database.insert(tableName, null, putCountdown(null, countdown));
                            }
                        }
                        DBHelper.closeCursor(cursor);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure rolls the batch back, and the returned 0 tells the caller that
                    // no update time was recorded.
                    lastUpdateTime = 0;
                } finally {
                    database.endTransaction();
                }
            }
        }
        return lastUpdateTime;
    }

    /**
     * 获取倒计时
     *
     * @param countdownId
     * @return
     */
    public Countdown getCountdown(String countdownId) {
        Cursor cursor = null;
        Countdown countdown = null;
        synchronized ("lock") {
            try {
                // Matches on countdownId alone and skips rows marked deleted. Only the first match
                // is read. The result is null when no row matches or the query fails.
                cursor = database.rawQuery("select * from countdown where " +
                        idColumn + " = ? and delFlag = 0", new String[]{"" + countdownId});
                if (cursor.moveToFirst()) {
                    countdown = readCountdown(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBHelper.closeCursor(cursor);
            }
        }
        return countdown;
    }

    /**
     * 更新倒计时.
     *
     * @param countdown
     */
    public void updateCountdown(Countdown countdown) {
        // Only rewrites an existing row matched on uid and countdownId; with no match nothing is
        // inserted. It runs without a transaction, and failures are printed, not thrown.
        synchronized ("lock") {
            String[] whereArgs = new String[]{countdown.getUid(), "" + countdown.getCountdownId()};
            try {
                database.update("countdown",
                        putCountdown(null, countdown),
                        "uid=? and " + idColumn + "=?",
                        whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
